/*
 * Shows one topic's detail page. It loads the topic by the id in its arguments, and when the reply
 * arrives it fills the toolbar title, the author header, the counters, the HTML body and the first
 * page of comments, posting view changes to the main thread. Follow and collect state live in view
 * tags: click handlers read them, and LiveData observers from the view model update them. Reaching
 * the bottom of the scroll view pulls more comments and switches the adapter footer. Comments are
 * written in a bottom sheet, a tapped comment opens its replies, and a tapped inline image opens a
 * preview gallery.
 */
package com.norrolix.suishi.ui.details;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import callback.ClickImgListener;
import callback.DetailsResult;
import callback.OnItemClickListener;
import callback.PullResult;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.Json.ResponseDetails;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.LinkMovementMethodExt;
import com.norrolix.suishi.control.PopupDialogs;
import com.norrolix.suishi.control.SpacesItemDecoration;
import com.norrolix.suishi.model.DetailBaseInfoBean;
import com.norrolix.suishi.model.CommentBean;
import com.norrolix.suishi.model.DetailDataBean;
import com.norrolix.suishi.ui.personal_homepage.PersonalHomePageFragment;
import com.norrolix.suishi.ui.previewImages.ImageLoader;
import com.norrolix.suishi.ui.previewImages.ImageLookActivity;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.DensityUtils;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.StringUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.xrichtext.RichTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The adapter reports comment taps through OnItemClickListener, and onItemClick turns each tap
 * into a reply dialog for that position.
 */
public class TopicDetailsFragment extends Fragment implements OnItemClickListener {

    /**
     * ButterKnife binds these in onCreateView. The collect view also carries two tags: tag_first
     * holds its current count and tag_second holds whether the topic is collected.
     */
    @BindView(R.id.collect)
    TextView collectView;
    @BindView(R.id.like)
    TextView likeView;
    @BindView(R.id.people)
    TextView peopleView;
    @BindView(R.id.share)
    ImageView shareView;

    /**
     * A new sheet is built on each showCommentDialog call, and it is kept in a field so the send
     * handlers can dismiss it.
     */
    private BottomSheetDialog bottomSheetDialog;

    private Subscription subsLoading;

    private RichTextView richTextView;
    /**
     * Scoped to this fragment by ViewModelProviders.of(this), it supplies the signed-in user's
     * nickname for new comments and replies.
     */
    ApplicationViewModel appModel;

    /**
     * Read from the "ID" argument in init; used both to load the details and to send comments.
     */
    private String detailsId;

    private CommentAdapter adapter;

    /**
     * Set in onAttach and cleared in onDetach, so previewPictures works only while the fragment is
     * attached.
     */
    private Activity activity;

    Unbinder unbinder;
    private DetailsViewModel mViewModel;
    /**
     * Kept after onDestroyView so that returning from the back stack reuses the same layout and
     * init runs only once.
     */
    View rootView;
    private View topicLayout;
    private TextView contextView;
    private TextView titleView;
    Button follow;
    CircleImageView head;
    TextView nickname;
    TextView bioView;

    TextView toolbarTitle;

    private RecyclerView commentRecyclerView;
    private NestedScrollView nestedScrollView;

    private int type;

    /**
     * Replaces the R.id.details container with the author's homepage and adds the transaction to
     * the back stack, so Back returns here. The account comes from the view model, which
     * detailsResult.success fills.
     */
    private View.OnClickListener headClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("PersonalHomePageFragment").replace(R.id.details, PersonalHomePageFragment.newInstance(mViewModel.getAccount(), false)).commit();
        }
    };

    private View.OnClickListener followClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must hold an Integer; 1 means the user is followed already, so a click
            // unfollows, and any other value follows. It is set once the details have loaded;
            // before that there is no author to follow.
            if (v.getTag() == null) {
                return;
            }
            int status = (int) v.getTag();
            if (status == 1) {
                mViewModel.unfollowUser();
            } else {
                mViewModel.followUser();
            }
        }
    };

    /**
     * Callbacks for the DetailsContent request made at the end of init. View changes are posted
     * with runOnUiThread so they run on the main thread whatever thread delivers the reply.
     */
    private DetailsResult detailsResult = new DetailsResult() {
        @Override
        public void success(ResponseDetails details) {
            // The user may have left the page before the reply came.
            if (getActivity() == null) {
                return;
            }
            // The details must be stored before initDetail runs, because initDetail reads its
            // counts and relation bits back from getDetails().
            mViewModel.setDetails(details);
            DetailBaseInfoBean bean = details.data.baseInfo;
            mViewModel.setAccounnt(bean.getAccount());
            DetailDataBean dataBean = details.data.raw;
            String title= dataBean.getTitle();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolbarTitle.setText(title);
                    titleView.setText(title);
                    initDetail(bean);
                }
            });

            // The parsed body comes back through the getHtmlSpan observer registered in init,
            // which puts it into contextView.
            mViewModel.showHtml(getActivity(), dataBean.getContent());
            // The first comment page is requested only after the details arrive. Success and
            // failure both redraw the list, so whatever the view model holds is shown either way.
            mViewModel.pullComments(new PullResult() {
                @Override
                public void success() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showComments();

                        }
                    });
                }

                @Override
                public void failed() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showComments();
                        }
                    });
                }
            });
        }

        @Override
        public void failed() {

        }
    };

    /**
     * Runs on the main thread from detailsResult. An empty nick or bio leaves the layout's own
     * text in place. After the header and counters are filled, it registers the observers that
     * react to follow and collect results.
     */
    private void initDetail(DetailBaseInfoBean bean) {
        GlideHelper.setImgSrcUrlWithRefererHeader(bean.getAvatar(),head);
        if (!bean.getNick().isEmpty()) {
            nickname.setText(bean.getNick());
        }
        if (!bean.getBio().isEmpty()) {
            bioView.setText(bean.getBio());
        }
        // The count is kept in tag_first so the collect observers can change it by one without
        // reloading the details.
        int collect = mViewModel.getDetails().data.raw.getFollow();
        collectView.setText(Integer.toString(collect));
        collectView.setTag(R.id.tag_first, collect);
        // Relation bit 2 marks a topic the user has collected already, so its first click cancels.
        boolean collected = (mViewModel.getDetails().data.relation & 2) != 0;
        collectView.setTag(R.id.tag_second, collected);
        changeCollectBackground(collected);
        int like = mViewModel.getDetails().data.raw.getLike();
        likeView.setText(Integer.toString(like));
        int people = mViewModel.getDetails().data.raw.getReply();
        peopleView.setText(Integer.toString(people));
        // Relation bit 1 is the follow state. For example, relation 3 gives follow state 1 here
        // and collected true above, while relation 2 gives follow state 0.
        setFollowState(mViewModel.getDetails().data.relation & 1);

        mViewModel.getFollowResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true result changes the button; a false result leaves the tag and label
                // as they were.
                if (aBoolean) {
                    setFollowState(1);
                }
            }
        });

        mViewModel.getUnfollowResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    setFollowState(0);
                }
            }
        });

        //收藏
        mViewModel.getCollectResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    // tag_second records whether the topic is collected; onCollectClick reads it
                    // to choose between collect and uncollect.
                    collectView.setTag(R.id.tag_second, true);
                    // For example, a count of 12 becomes 13 here, and the uncollect observer below
                    // brings it back to 12.
                    int collect = (int) collectView.getTag(R.id.tag_first);
                    collect += 1;
                    collectView.setText(Integer.toString(collect));
                    collectView.setTag(R.id.tag_first, collect);
                    // This uses the same tint that changeCollectBackground(true) applies at load
                    // time.
                    collectView.getCompoundDrawables()[0].setColorFilter(0xffe88565, PorterDuff.Mode.SRC_ATOP);
                    collectView.invalidate();
                    PopupDialogs.toastCollectBox(getContext(),"收藏成功");
                }
            }
        });

        //取消收藏
        mViewModel.getUncollectResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    collectView.setTag(R.id.tag_second, false);
                    int collect = (int) collectView.getTag(R.id.tag_first);
                    collect -= 1;
                    collectView.setText(Integer.toString(collect));
                    collectView.setTag(R.id.tag_first, collect);
                    collectView.getCompoundDrawables()[0].setColorFilter(0x0000000, PorterDuff.Mode.SRC_ATOP);
                    collectView.invalidate();
                    PopupDialogs.toastCollectBox(getContext(),"取消收藏");
                }
            }
        });
    }

    /**
     * The follow button's tag holds 1 while the author is followed; followClick reads it.
     */
    private void setFollowState(int status) {
        follow.setTag(status);
        follow.setText(status == 1 ? "已关注" : "关注");
    }

    /**
     * The comments loaded so far, in the view model's order, handed to the adapter.
     */
    private void showComments() {
        // The adapter list is rebuilt from the view model's whole list each time, so comments
        // prepended locally show up too. The whole data set is then reported as changed.
        List<CommentBean> list = new ArrayList<>();
        for (CommentDetailBean comment : mViewModel.getCommentList()) {
            list.add(comment.toCommentBean());
        }
        adapter.setCommentBeanList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Index 0 is the left compound drawable that drawLeftButtonSize sets in init, so this must not
     * run before init.
     */
    public void changeCollectBackground(boolean isChange) {
        if (isChange) {
            collectView.getCompoundDrawables()[0].setColorFilter(0xffe88565, PorterDuff.Mode.SRC_ATOP);
            collectView.invalidate();
        } else {
            collectView.getCompoundDrawables()[0].setColorFilter(0x0000000, PorterDuff.Mode.SRC_ATOP);
            collectView.invalidate();
        }
    }

    /**
     * Builds one entry per image URL in the view model's order, so index means the same position
     * in the preview as in getListImages. The index selects the page the preview opens on.
     */
    public void previewPictures(int index) {
        List<ThumbViewInfo> list = new ArrayList<>();
        list.clear();
        int size = mViewModel.getListImages().size();
        for (int i = 0; i < size; i++) {

            Rect bounds = new Rect();
            ThumbViewInfo thumbViewInfo = new ThumbViewInfo(mViewModel.getListImages().get(i));
            thumbViewInfo.setBounds(bounds);
            list.add(thumbViewInfo);
        }

        // This needs the attached activity, which onDetach sets back to null.
        GPreviewBuilder.from((FragmentActivity) activity)
                .to(ImageLookActivity.class)
                .setData(list)
                .setCurrentIndex(index)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();//启动
    }

    /**
     * The topic id and account go into the arguments so they survive recreation; only "ID" is read
     * in this class, in init.
     */
    public static TopicDetailsFragment newInstance(DetailsData detailsData) {
        TopicDetailsFragment fragment = new TopicDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ID", detailsData.getId());
        bundle.putString("account", detailsData.getAccount());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to Activity, so this fragment must be attached to an Activity.
        activity = (Activity) context;
        LogUtil.d("topic: ", "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        LogUtil.d("topic: ", "onDetach");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates, binds and runs init. Later calls, such as after popping back
        // from the homepage that headClick opens, only rebind the kept view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.topic_details_fragment, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);
            init();
        } else {
            unbinder = ButterKnife.bind(this, rootView);
        }
        // A View can have only one parent, and adding the kept view to the new container while it
        // is still in the old one would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * The dp size is converted to pixels, e.g. 19 dp becomes 57 px at a density of 3.
     * setCompoundDrawables uses the bounds set here, so they must be set first.
     */
    private void drawLeftButtonSize(Context context, TextView tv, int drawableId, int width, int height) {
        Resources res = MyApplication.GetContext().getResources();
        Drawable drawable = res.getDrawable(drawableId);
        drawable.setBounds(0, 0, DensityUtils.dp2px(context, width), DensityUtils.dp2px(context, height));//调整图标的大小
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings; onCreateView binds them again when the kept view comes
        // back.
        unbinder.unbind();
    }

    /**
     * Steps run in order: the view model first, then the toolbar, counters, header, comment list,
     * scroll listener and body observer, and the load request last, so the callbacks that fill
     * these views find them assigned.
     */
    private void init() {
        setHasOptionsMenu(true);
        mViewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);

        detailsId = getArguments().getString("ID");
        // The host must be a BaseActivity for the toolbar to be installed as its action bar.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        baseActivity.setSupportActionBar(toolbar);

        ActionBar actionBar = baseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false); //不显示toolbar原有的名字
        }
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("话题详情");
        toolbarTitle.getPaint().setFakeBoldText(true); //加粗

        // Each of the three counters gets a 19 by 19 dp left icon; the collect observers and
        // changeCollectBackground later tint the collect icon.
        drawLeftButtonSize(getContext(), collectView, R.mipmap.collect, 19, 19);
        drawLeftButtonSize(getContext(), likeView, R.mipmap.like, 19, 19);
        drawLeftButtonSize(getContext(), peopleView, R.mipmap.people, 19, 19);

        topicLayout = rootView.findViewById(R.id.topic_layout);
        contextView = topicLayout.findViewById(R.id.summary_context);
        contextView.getPaint().setFakeBoldText(true); //加粗
        titleView = topicLayout.findViewById(R.id.title);
        titleView.getPaint().setFakeBoldText(true); //加粗
        View headLayout = rootView.findViewById(R.id.head_layout);
        follow = headLayout.findViewById(R.id.follow);
        follow.getPaint().setFakeBoldText(true);
        follow.setOnClickListener(followClick);
        head = headLayout.findViewById(R.id.head);

        head.setOnClickListener(headClick);
        nickname = headLayout.findViewById(R.id.nickname);
        bioView = headLayout.findViewById(R.id.bio);

        commentRecyclerView = rootView.findViewById(R.id.comment_recyclerview);
        adapter = new CommentAdapter();
        adapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(false);
        commentRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the outer NestedScrollView does the scrolling, and
        // bottomRefresh can see when its end is reached.
        commentRecyclerView.setHasFixedSize(true);
        commentRecyclerView.setNestedScrollingEnabled(false);
        commentRecyclerView.setAdapter(adapter);
        commentRecyclerView.addItemDecoration(new SpacesItemDecoration(7));

        nestedScrollView = rootView.findViewById(R.id.nest_scroll);
        nestedScrollView.setOnScrollChangeListener(bottomRefresh);
        EditText commentEdit = rootView.findViewById(R.id.send_comment);
        // The inline box never takes focus. A tap opens the comment bottom sheet instead, so all
        // typing happens there.
        commentEdit.setFocusable(false);
        commentEdit.setFocusableInTouchMode(false);
        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });

        // The preview library must have its image loader before previewPictures starts it.
        ZoomMediaLoader.getInstance().init(new ImageLoader());
        mViewModel.getHtmlSpan().observe(this, new Observer<Spannable>() {
            @Override
            public void onChanged(Spannable spannable) {
                contextView.setText(spannable);
                //显示图片时
                contextView.setMovementMethod(LinkMovementMethodExt.getInstance(ImageSpan.class, new ClickImgListener() {
                    @Override
                    public void clickImg(String url) {
                        // Opens the preview at the first URL equal to the tapped one. For example,
                        // with images [a, b, c], tapping b opens page 1. If no URL matches,
                        // nothing opens.
                        int size = mViewModel.getListImages().size();
                        for (int i = 0; i < size; i++) {
                            if (mViewModel.getListImages().get(i).equals(url)) {
                                previewPictures(i);
                                break;
                            }
                        }
                        LogUtil.d("***url***= ", url);
                    }
                }));
            }
        });

        mViewModel.DetailsContent(detailsId, detailsResult);
    }

    /**
     * Fires only when scrollY exactly equals the content height minus the viewport height. For
     * example, with 3000 px of content in an 1800 px viewport, it fires at scrollY 1200. Each time
     * the bottom is reached, another page is pulled.
     */
    private NestedScrollView.OnScrollChangeListener bottomRefresh = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // 滚动到底部时加载更多评论
            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                // The returned state picks the footer shown while loading; both callbacks redraw
                // the list and reset the footer to 0 afterwards.
                int state = mViewModel.pullComments(new PullResult() {
                    @Override
                    public void success() {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showComments();
                                adapter.showFooterLayout(0);
                                LogUtil.d("load end: ", "===========");
                            }
                        });
                    }

                    @Override
                    public void failed() {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showComments();
                                adapter.showFooterLayout(0);
                                LogUtil.d("load failed: ", "===========");
                            }
                        });
                    }
                });

                // A state of -1 or above zero shows footer 2; zero or a negative value other than
                // -1 shows footer 1. The callbacks later switch the footer to 0 when loading ends.
                if (state != -1 && state <= 0) {
                    adapter.showFooterLayout(1);
                } else {
                    adapter.showFooterLayout(2);
                }
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button finishes the whole host activity rather than popping only this
            // fragment.
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDataSync(final String html) {
        subsLoading = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                showEditData(subscriber, html);
            }
        })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String text) {
                        if (text.contains("<img") && text.contains("src=")) {
                            String imgUrl = StringUtil.getImgSrc(text);
                            imgUrl = ToolUtil.addHttpPrefix(imgUrl);
                            richTextView.addImageViewAtIndex(richTextView.getLastIndex(), imgUrl);
                        } else if (text.contains("<p>")) {
                            text = StringUtil.extractText(text);
                            richTextView.addTextViewAtIndex(richTextView.getLastIndex(), text);
                        } else {
                            richTextView.addTextViewAtIndex(richTextView.getLastIndex(), text);
                        }
                    }
                });
    }

    private void showEditData(final Subscriber<? super String> subscriber, String tempHtml) {
        try {
            List<String> textList;
            if (tempHtml.contains("<p>")) {
                textList = StringUtil.cutHtmlTag(tempHtml);
            } else {
                textList = StringUtil.cutStringByImgTag(tempHtml);
            }
            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                subscriber.onNext(text);
            }
            subscriber.onCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }

    /**
     * The adapter position is used as an index into getCommentList, which holds because
     * showComments builds the adapter list in that same order. The dialog gets the view model, the
     * user's nickname and the comment text, and loads replies by the comment id.
     */
    private void showCommentSheetDialog(int index) {
        FullScreenReplyDialog replyDialog = new FullScreenReplyDialog(getContext());
        String nick = appModel.getUserSelfInfo().getNickname();
        replyDialog.setmViewModel(mViewModel, nick);
        replyDialog.setCommentContext(mViewModel.getCommentList().get(index).getContent());
        replyDialog.getReplyList(mViewModel.getCommentList().get(index).getId());
        replyDialog.show();
    }

    /**
     * Builds a new bottom sheet on each call with two ways to send: the keyboard's Done action and
     * the publish button. Both scroll to the comment list, reset the footer, send the text and
     * dismiss the sheet.
     */
    private void showCommentDialog() {
        View view = View.inflate(getContext(), R.layout.comment_dialog, null);
        //获取控件
        EditText commentEdit = view.findViewById(R.id.comment_edit);
        // With horizontal scrolling off and no line limit, long text wraps onto as many lines as
        // it needs instead of scrolling sideways on one line.
        commentEdit.setHorizontallyScrolling(false);
        commentEdit.setMaxLines(Integer.MAX_VALUE);

        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done is consumed (true) even when the trimmed text is empty, so the keyboard
                // action does nothing then; other actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = commentEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        String nick = appModel.getUserSelfInfo().getNickname();
                        if (nick == null || nick.isEmpty()) {

                        }
                        // Posting defers the scroll until after the pending layout, so the scroll
                        // to the comment list's top offset uses measured positions.
                        nestedScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                nestedScrollView.fling(-commentRecyclerView.getTop());
                                nestedScrollView.smoothScrollTo(0, commentRecyclerView.getTop());
                            }
                        });
                        adapter.showFooterLayout(0);
                        mViewModel.sendComment(detailsId, text);
                        bottomSheetDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetEdit);
        bottomSheetDialog.setContentView(view);

        TextView publishView = view.findViewById(R.id.publish);
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = commentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    String nick = appModel.getUserSelfInfo().getNickname();
                    if (nick == null || nick.isEmpty()) {
                        // A missing nickname falls back to a fixed anonymous label, so the local
                        // entry always shows a name.
                        nick = "匿名者";
                    }
                    // Creates a local entry with a fixed time label.
                    CommentDetailBean bean = new CommentDetailBean(nick, text, "刚刚");
                    // Inserting at 0 puts the new comment first, and showComments redraws it right
                    // away before the server replies.
                    mViewModel.getCommentList().add(0, bean);
                    showComments();
                    nestedScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.fling(-commentRecyclerView.getTop());
                            nestedScrollView.smoothScrollTo(0, commentRecyclerView.getTop());
                        }
                    });
                    adapter.showFooterLayout(0);
                    // The sheet closes right after sending, without waiting for the send result.
                    mViewModel.sendComment(detailsId, text);
                    bottomSheetDialog.dismiss();
                }

            }
        });

        bottomSheetDialog.show();
    }

    @Override
    public void onItemClick(int position) {
        showCommentSheetDialog(position);
    }

    /**
     * Chooses collect or uncollect from the tag; the outcome comes back through the
     * getCollectResult and getUncollectResult observers registered in initDetail, which update the
     * count and tint.
     */
    @OnClick(R.id.collect)
    public void onCollectClick() {
        // initDetail sets the tag from the details; a missing tag (details not loaded) counts as
        // not collected.
        boolean collected = Boolean.TRUE.equals(collectView.getTag(R.id.tag_second));
        if (collected) {
            mViewModel.cancelCollect();
        } else {
            mViewModel.collect();
        }
    }

    @OnClick(R.id.like)
    public void onLikeClick() {
    }

    @OnClick(R.id.share)
    public void onSharedClick() {
    }
}
