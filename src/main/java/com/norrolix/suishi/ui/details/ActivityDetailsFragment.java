/*
 * Shows one activity's details and its comments, and lets the user join, follow the author,
 * collect the activity and write comments. onCreateView inflates the layout once and calls init,
 * which reads the id from the arguments and asks DetailsViewModel for the details. Its
 * detailsResult callback fills the header, the activity fields and the counters, turns the HTML
 * content into the summary text, and then pulls the first page of comments. Network callbacks
 * arrive off the main thread, so each UI change checks getActivity() and is posted with
 * runOnUiThread. Follow and collect state live in view tags: the follow button's tag, and the
 * collect view's tag_first (count) and tag_second (collected flag).
 */
package com.norrolix.suishi.ui.details;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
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
import com.google.gson.Gson;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.Json.ResponseDetails;
import com.norrolix.suishi.Json.ResponseResult;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.LinkMovementMethodExt;
import com.norrolix.suishi.control.PopupDialogs;
import com.norrolix.suishi.control.SpacesItemDecoration;
import com.norrolix.suishi.model.DetailBaseInfoBean;
import com.norrolix.suishi.model.CommentBean;
import com.norrolix.suishi.model.DetailDataBean;
import com.norrolix.suishi.server_address.HttpHall;
import com.norrolix.suishi.ui.personal_homepage.PersonalHomePageFragment;
import com.norrolix.suishi.ui.previewImages.ImageLoader;
import com.norrolix.suishi.ui.previewImages.ImageLookActivity;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.DensityUtils;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.StringUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.xrichtext.RichTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnItemClickListener so that a tap on a comment row in CommentAdapter opens the reply
 * dialog for that position.
 */
public class ActivityDetailsFragment extends Fragment implements OnItemClickListener {
    private Subscription subsLoading;
    private DetailsViewModel mViewModel;
    /**
     * Read from the "ID" argument in init; used to load the details, join the activity and send
     * comments.
     */
    private String detailsId;
    private View activityLayout;
    /**
     * The author header; found once in init, while its avatar, nickname and bio views are looked
     * up in initDetail.
     */
    View headLayout;
    private TextView titleView;
    /**
     * Bound by ButterKnife, so it is null until bind runs in onCreateView; init sizes its left
     * drawable, which the tint code later reads as getCompoundDrawables()[0].
     */
    @BindView(R.id.collect)
    TextView collectView;
    private TextView contextView;
    TextView identityView;
    TextView toolbarTitle;

    TextView purposeView;
    TextView memberView;
    TextView startTimeView;
    TextView endTimeView;
    @BindView(R.id.people)
    TextView peopleView;
    @BindView(R.id.like)
    TextView likeView;
    @BindView(R.id.share)
    ImageView shareView;

    private NestedScrollView nestedScrollView;
    private RecyclerView commentRecyclerView;
    private CommentAdapter adapter;

    /**
     * Holds the sheet most recently built by showCommentDialog, so the send handlers dismiss the
     * one that is open.
     */
    private BottomSheetDialog bottomSheetDialog;
    private RichTextView richTextView;


    //用户信息
    CircleImageView head;
    TextView nickname;
    TextView bioView;
    Button follow;

    /**
     * Kept across view recreation, so onCreateView can reuse the inflated tree and init runs only
     * once per fragment instance.
     */
    View rootView;
    Unbinder unbinder;
    /**
     * Scoped to this fragment; it supplies the current user's nickname for comments and replies.
     */
    ApplicationViewModel appModel;


    /**
     * Sends a join request with the locally stored token, and shows the outcome as a toast.
     */
    private View.OnClickListener identityClickListener = view -> {
        String token = ToolUtil.GetLocalToken();

        HttpHall.joinActivity(detailsId, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the exception message itself becomes the toast text.
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                showJoinResult(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body string can be read only once, so it is parsed straight away; the code
                // is compared with HttpCodes.SUCCESS to pick the toast text.
                ResponseResult result = new Gson().fromJson(response.body().string(), ResponseResult.class);
                // A refusal shows the server's reason, e.g. 已参加该活动 or 活动人数已满.
                showJoinResult(result.code == HttpCodes.SUCCESS.getValue() ? "参加成功" : result.message);
            }
        });

    };

    /**
     * Tells the user how joining went, unless the page has been left meanwhile.
     */
    private void showJoinResult(String text) {
        if (getActivity() == null) {
            return;
        }
        // OkHttp calls back on a background thread, so the toast is posted to the main thread; it
        // uses the application context, which stays valid after the fragment detaches.
        getActivity().runOnUiThread(() -> Toast.makeText(MyApplication.GetContext(), text, Toast.LENGTH_SHORT).show());
    }

    /**
     * Replaces the R.id.details container with the author's home page and adds it to the back
     * stack, so Back returns here; the account comes from setAccounnt in detailsResult.success.
     */
    private View.OnClickListener headClick = view -> {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack("PersonalHomePageFragment")
                .replace(R.id.details, PersonalHomePageFragment.newInstance(
                        mViewModel.getAccount(),
                        false))
                .commit();
    };

    private View.OnClickListener followClick = view -> {
        // The follow button's tag is expected to hold an Integer. The value 1 means the author is
        // already followed, so a click unfollows; any other value follows. It is set once the
        // details have loaded; before that there is no author to follow.
        if (view.getTag() == null) {
            return;
        }
        // setFollowState always stores an int, which is boxed as an Integer, so this unboxing cast
        // matches it.
        int status = (int) view.getTag();
        if (status == 1) {
            mViewModel.unfollowUser();
        } else {
            mViewModel.followUser();
        }

    };
    /**
     * Passed to DetailsContent in init; success runs once the details reply has arrived.
     */
    private DetailsResult detailsResult = new DetailsResult() {
        @Override
        public void success(ResponseDetails details) {
            // The user may have left the page before the reply came.
            if (getActivity() == null) {
                return;
            }
            // Stored before initDetail runs, because initDetail reads the counts and relation back
            // through mViewModel.getDetails().
            mViewModel.setDetails(details);
            DetailBaseInfoBean baseBean = details.data.baseInfo;
            mViewModel.setAccounnt(baseBean.getAccount());
            DetailDataBean dataBean = details.data.raw;
            String content = dataBean.getContent();
            // View changes must happen on the main thread; the callback may run elsewhere.
            getActivity().runOnUiThread(() -> {
                initDetail(baseBean, dataBean);
            });

            // The converted text comes back through the getHtmlSpan observer registered in init,
            // which puts it in contextView.
            mViewModel.showHtml(getActivity(), content);

            // Comments are pulled only after the details arrive; both outcomes refresh the list,
            // so whatever was loaded is shown.
            mViewModel.pullComments(new PullResult() {
                @Override
                public void success() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(() -> {
                        showComments();
                    });
                }

                @Override
                public void failed() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(() -> {
                        showComments();
                    });
                }
            });

        }

        @Override
        public void failed() {

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            previewPictures(position);
        }
    };


    /**
     * Runs on the main thread from detailsResult. Empty avatar, nick or bio strings leave the
     * layout's defaults in place. The observers are registered with this fragment as lifecycle
     * owner, so LiveData drops them when it is destroyed.
     */
    private void initDetail(DetailBaseInfoBean baseBean, DetailDataBean dataBean) {
        head = headLayout.findViewById(R.id.head);
        head.setOnClickListener(headClick);
        if (!baseBean.getAvatar().isEmpty()) {

            GlideHelper.setImgSrcUrlWithRefererHeader(baseBean.getAvatar(), head);
        }
        nickname = headLayout.findViewById(R.id.nickname);
        if (!baseBean.getNick().isEmpty()) {
            nickname.setText(baseBean.getNick());
        }
        bioView = headLayout.findViewById(R.id.bio);
        if (!baseBean.getBio().isEmpty()) {
            bioView.setText(baseBean.getBio());
        }
        toolbarTitle.setText(dataBean.getTitle());
        titleView.setText(dataBean.getTitle());

        purposeView = activityLayout.findViewById(R.id.purpose_text);
        purposeView.setText(dataBean.getPurpose());
        memberView = activityLayout.findViewById(R.id.member_text);
        // For example, a minimum of 5 and a maximum of 20 gives "5-20人".
        String member = String.format("%d-%d人", dataBean.getMinCnt(), dataBean.getMaxCnt());
        memberView.setText(member);
        startTimeView = activityLayout.findViewById(R.id.start_time_text);
        startTimeView.setText(dataBean.getStartTime());
        endTimeView = activityLayout.findViewById(R.id.end_time_text);
        endTimeView.setText(dataBean.getEndTime());

        // The counts come from the details stored by detailsResult.success before this method was
        // posted.
        int followCnt = mViewModel.getDetails().data.raw.getFollow();
        collectView.setText(Integer.toString(followCnt));
        // tag_first holds the current collect count as an Integer. The collect and uncollect
        // observers read it, change it by one, and write it back. The text is never parsed back
        // into a number.
        collectView.setTag(R.id.tag_first, followCnt);
        // Relation bit 2 marks an activity the user has collected already, so its first click
        // cancels.
        boolean collected = (mViewModel.getDetails().data.relation & 2) != 0;
        collectView.setTag(R.id.tag_second, collected);
        changeCollectBackground(collected);

        int likeCnt = mViewModel.getDetails().data.raw.getLike();
        likeView.setText(Integer.toString(likeCnt));

        int replyCnt = mViewModel.getDetails().data.raw.getReply();
        peopleView.setText(Integer.toString(replyCnt));
        // Bit 1 of relation means the user follows the author; & 1 yields exactly the 0 or 1 that
        // setFollowState expects. A relation of 3, for example, means followed and collected.
        setFollowState(mViewModel.getDetails().data.relation & 1);

        // Only a successful request changes the button; a failure leaves the tag and text as they
        // were.
        mViewModel.getFollowResult().observe(this, success -> {
            if (success) {
                setFollowState(1);
            }
        });

        mViewModel.getUnfollowResult().observe(this, success -> {
            if (success) {
                setFollowState(0);
            }
        });


        mViewModel.getCollectResult().observe(this, success -> {
            if (success) {
                // tag_second records that the item is now collected. onCollectClick reads it to
                // choose between collect and uncollect.
                collectView.setTag(R.id.tag_second, true);
                // The count is kept in the tag, not parsed from the text; with tag_first at 12, a
                // successful collect shows and stores 13.
                int cnt = (int)collectView.getTag(R.id.tag_first);
                cnt++;
                collectView.setText(Integer.toString(cnt));
                collectView.setTag(R.id.tag_first, cnt);


                // The same orange tint changeCollectBackground(true) applies; index 0 is the left
                // drawable set by drawLeftButtonSize.
                collectView.getCompoundDrawables()[0].setColorFilter(0xFFE88565, PorterDuff.Mode.SRC_ATOP);
                collectView.invalidate();


                PopupDialogs.toastCollectBox(getContext(), "收藏成功");
            }
        });


        mViewModel.getUncollectResult().observe(this, success -> {
            if (success) {
                collectView.setTag(R.id.tag_second, false);
                // An uncollect from 13 shows and stores 12.
                int cnt = (int)collectView.getTag(R.id.tag_first);
                cnt--;
                collectView.setText(Integer.toString(cnt));
                collectView.setTag(R.id.tag_first, cnt);

                collectView.getCompoundDrawables()[0].setColorFilter(0x000000, PorterDuff.Mode.SRC_ATOP);
                collectView.invalidate();

                PopupDialogs.toastCollectBox(getContext(), "取消收藏");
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
        // Builds a fresh list on each call, converting every CommentDetailBean the view model
        // holds, including any inserted locally; notifyDataSetChanged then redraws all rows.
        List<CommentBean> list = new ArrayList<>();
        for (CommentDetailBean comment : mViewModel.getCommentList()) {
            list.add(comment.toCommentBean());
        }
        adapter.setCommentBeanList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Tints the collect icon orange when collected. Otherwise it applies 0x000000, whose alpha is
     * zero; under SRC_ATOP a fully transparent source leaves the drawable's own pixels unchanged,
     * so the icon shows untinted.
     */
    public void changeCollectBackground(boolean isHighLayer) {
        if (isHighLayer) {
            collectView.getCompoundDrawables()[0].setColorFilter(0xFFE88565, PorterDuff.Mode.SRC_ATOP);
            collectView.invalidate();
        }else {
            collectView.getCompoundDrawables()[0].setColorFilter(0x000000, PorterDuff.Mode.SRC_ATOP);
            collectView.invalidate();
        }

    }

    /**
     * The id goes into the arguments Bundle under "ID", the key init reads back, so it survives
     * the FragmentManager recreating the fragment.
     */
    public static ActivityDetailsFragment newInstance(DetailsData id) {
        ActivityDetailsFragment fragment = new ActivityDetailsFragment();
        Bundle args = new Bundle();
        args.putString("ID", id.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is null only on the first creation; later calls just rebind ButterKnife fields
        // to the kept tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_detail_fragment, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);
            init();
        } else {
            unbinder = ButterKnife.bind(this, rootView);
        }

        // A view can have only one parent, and adding one that still has a parent throws, so the
        // kept tree is detached from its old container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings while the view is gone; onCreateView binds them again.
        unbinder.unbind();
    }

    /**
     * setCompoundDrawables draws the drawable at its own bounds, so the width and height, given in
     * dp, are converted to pixels and set first; otherwise the icon would have no size.
     */
    private void drawLeftButtonSize( Context context, TextView button,int resId , int width, int height) {
        Drawable drawable = MyApplication.GetContext().getResources().getDrawable(resId);
        drawable.setBounds(0,0,DensityUtils.dp2px(context,width),DensityUtils.dp2px(context,height));
        button.setCompoundDrawables(drawable,null,null,null);
    }

    /**
     * Needs the ButterKnife fields bound, since it sizes the drawables of collectView, likeView
     * and peopleView. The id and view model must be ready before DetailsContent starts the load.
     */
    private void init() {
        setHasOptionsMenu(true);
        mViewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
        detailsId = getArguments().getString("ID");
        // The toolbar becomes the action bar, so its up arrow reaches onOptionsItemSelected as
        // android.R.id.home.
        BaseActivity activity = (BaseActivity) getActivity();
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("活动详情");
        toolbarTitle.getPaint().setFakeBoldText(true);
        drawLeftButtonSize(getContext(),collectView,R.mipmap.collect,19,19);
        drawLeftButtonSize(getContext(),likeView,R.mipmap.like,19,19);
        drawLeftButtonSize(getContext(),peopleView,R.mipmap.people,19,19);
        activityLayout = rootView.findViewById(R.id.activity_layout);
        contextView = activityLayout.findViewById(R.id.summary_context);
        contextView.getPaint().setFakeBoldText(true);
        titleView = activityLayout.findViewById(R.id.title);
        titleView.getPaint().setFakeBoldText(true);
        headLayout = rootView.findViewById(R.id.head_layout);
        follow = headLayout.findViewById(R.id.follow);
        follow.getPaint().setFakeBoldText(true);
        follow.setOnClickListener(followClick);

        commentRecyclerView = rootView.findViewById(R.id.comment_recyclerview);
        adapter = new CommentAdapter();
        adapter.setOnItemClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(false);
        commentRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the NestedScrollView scrolls the list with the rest of the
        // page and bottomRefresh sees the full content height.
        commentRecyclerView.setHasFixedSize(true);
        commentRecyclerView.setNestedScrollingEnabled(false);
        commentRecyclerView.setAdapter(adapter);
        commentRecyclerView.addItemDecoration(new SpacesItemDecoration(7));

        nestedScrollView = rootView.findViewById(R.id.nest_scroll);
        nestedScrollView.setOnScrollChangeListener(bottomRefresh);

        identityView = rootView.findViewById(R.id.identity);
        identityView.setOnClickListener(identityClickListener);

        // The getHtmlSpan observer is registered after this call, but LiveData still delivers its
        // latest value once the observer becomes active.
        mViewModel.DetailsContent(detailsId, detailsResult);
        EditText inputView = rootView.findViewById(R.id.send_comment);
        // The inline field cannot take focus, so a tap opens the comment sheet instead of the
        // keyboard.
        inputView.setFocusable(false);
        inputView.setFocusableInTouchMode(false);
        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentDialog();
            }
        });

        mViewModel.getHtmlSpan().observe(this, spanned -> {
            contextView.setText(spanned);
            contextView.setMovementMethod(LinkMovementMethodExt.getInstance(ImageSpan.class, new ClickImgListener() {
                @Override
                public void clickImg(String url) {
                    // Maps the tapped image's URL to its index in getListImages and opens the
                    // preview there; with images a, b and c, tapping b gives previewPictures(1),
                    // and a URL not in the list opens nothing.
                    int urlSize = mViewModel.getListImages().size();
                    for (int i = 0; i < urlSize; i++) {
                        if (mViewModel.getListImages().get(i).equals(url)) {
                            previewPictures(i);
                        }
                    }
                    LogUtil.d("***url***= ", url);
                }
            }));

        });
        // The preview library loads images through this loader, so it is set before any preview
        // can be started.
        ZoomMediaLoader.getInstance().init(new ImageLoader());

    }


    /**
     * Wraps every image URL from getListImages in a ThumbViewInfo with an empty Rect as its
     * bounds, and opens ImageLookActivity at position with a numeric indicator. position indexes
     * that same list.
     */
    public void previewPictures(int position) {
        // 将url和rect包装为ThumbViewInfo类，并用List集合盛放
        ArrayList<ThumbViewInfo> thumbViewInfoList = new ArrayList<>();
        thumbViewInfoList.clear();
        for (int i = 0; i < mViewModel.getListImages().size(); i++) {
            // 配置图片显示的rect，主要用于点击图片后图片放大效果。
            Rect rect = new Rect();
            ThumbViewInfo thumbViewInfo = new ThumbViewInfo(mViewModel.getListImages().get(i));
            // 因为是用外部控件所以要手动设置图片bounds
            thumbViewInfo.setBounds(rect);
            thumbViewInfoList.add(thumbViewInfo);
        }
        GPreviewBuilder.from(getActivity())
                .to(ImageLookActivity.class)
                .setData(thumbViewInfoList)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the whole host activity rather than popping this fragment from the
        // back stack.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDataSync(String html) {
        subsLoading = Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // 解析html为数组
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
                            String imagePath = StringUtil.getImgSrc(text);
                            imagePath = ToolUtil.addHttpPrefix(imagePath);
                            richTextView.addImageViewAtIndex(richTextView.getLastIndex(), imagePath);
                        } else if (text.contains("<p>")) {
                            String textString = StringUtil.extractText(text);
                            richTextView.addTextViewAtIndex(richTextView.getLastIndex(), textString);
                        } else {
                            richTextView.addTextViewAtIndex(richTextView.getLastIndex(), text);
                        }
                    }
                });
    }

    private void showEditData(Subscriber<? super String> subscriber, String tempText) {
        try {
            List<String> textList;
            if (tempText.contains("<p>")) {
                textList = StringUtil.cutHtmlTag(tempText);
            } else {
                textList = StringUtil.cutStringByImgTag(tempText);
            }
            for (int i = 0; i < textList.size(); i++) {
                subscriber.onNext(textList.get(i));
            }

            subscriber.onCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("error: ", e.getMessage());
            subscriber.onError(e);
        }
    }

    /**
     * position indexes getCommentList, the order showComments hands to the adapter; the dialog
     * receives the view model, the user's nickname and the comment's text, and loads replies by
     * the comment's id.
     */
    private void showCommentSheetDialog(int position) {
        FullScreenReplyDialog fullScreenReplyDialog = new FullScreenReplyDialog(getContext());
        String hostNick = appModel.getUserSelfInfo().getNickname();
        fullScreenReplyDialog.setmViewModel(mViewModel, hostNick);
        fullScreenReplyDialog.setCommentContext(mViewModel.getCommentList().get(position).getContent());
        fullScreenReplyDialog.getReplyList(mViewModel.getCommentList().get(position).getId());
        fullScreenReplyDialog.show();
    }

    /**
     * Inflates a new sheet on each call; the comment field wraps and grows instead of scrolling
     * sideways.
     */
    private void showCommentDialog() {
        View view = View.inflate(getContext(), R.layout.comment_dialog, null);
        EditText commentEdit = view.findViewById(R.id.comment_edit);
        commentEdit.setHorizontallyScrolling(false);
        commentEdit.setMaxLines(Integer.MAX_VALUE);
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action is consumed; returning false for other actions leaves them
                // to the default handling. Blank or whitespace-only text is ignored.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String commentText = commentEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(commentText)) {
                        String hostNick = appModel.getUserSelfInfo().getNickname();
                        if (hostNick != null && !hostNick.isEmpty()) {

                        }

                        // Posting waits for the pending layout, so getTop() is current when the
                        // page scrolls to the top of the comment list.
                        nestedScrollView.post(() -> {
                            nestedScrollView.fling(-commentRecyclerView.getTop());
                            nestedScrollView.smoothScrollTo(0, commentRecyclerView.getTop());

                        });
                        adapter.showFooterLayout(0);
                        mViewModel.sendComment(detailsId, commentText);
                        bottomSheetDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetEdit);
        bottomSheetDialog.setContentView(view);
        TextView publish = view.findViewById(R.id.publish);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so a comment of only spaces is not sent.
                String commentText = commentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(commentText)) {
                    String hostNick = appModel.getUserSelfInfo().getNickname();
                    if (hostNick != null && !hostNick.isEmpty()) {

                    }
                    // The written comment shows at the top at once.
                    mViewModel.getCommentList().add(0, new CommentDetailBean(
                            hostNick == null || hostNick.isEmpty() ? "匿名者" : hostNick, commentText, "刚刚"));
                    showComments();

                    nestedScrollView.post(() -> {
                        nestedScrollView.fling(-commentRecyclerView.getTop());
                        nestedScrollView.smoothScrollTo(0, commentRecyclerView.getTop());

                    });
                    adapter.showFooterLayout(0);
                    // The comment is sent only after the local copy has been shown.
                    mViewModel.sendComment(detailsId, commentText);
                    bottomSheetDialog.dismiss();
                }
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Loads the next page of comments when the page reaches the very bottom.
     */
    private NestedScrollView.OnScrollChangeListener bottomRefresh = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // The bottom is where scrollY equals the content height minus the viewport height;
            // with 3000px of content in a 1200px view, that is scrollY 1800.
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                // The returned state picks the footer: -1 or any positive value shows footer 2,
                // and any other value shows footer 1. Both callbacks later refresh the list and
                // set footer 0.
                int state = mViewModel.pullComments(new PullResult() {
                    @Override
                    public void success() {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            showComments();
                            adapter.showFooterLayout(0);
                            LogUtil.d("load end: ", "===========");
                        });
                    }

                    @Override
                    public void failed() {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            showComments();
                            adapter.showFooterLayout(0);
                            LogUtil.d("load failed: ", "===========");
                        });
                    }
                });
                if(state == -1 || state > 0) {
                    adapter.showFooterLayout(2);
                } else {
                    adapter.showFooterLayout(1);
                }
            }
        }
    };




    /**
     * A comment row tap opens the full-screen reply dialog for that comment.
     */
    @Override
    public void onItemClick(int position) {
        showCommentSheetDialog(position);

    }


    /**
     * ButterKnife wires this to the collect view's clicks when it binds. The outcome comes back
     * through the getCollectResult and getUncollectResult observers in initDetail, which update
     * the count, the tint and tag_second.
     */
    @OnClick(R.id.collect)
    public void onCollectClick() {
        // tag_second is set from the details by initDetail; unset (details not loaded) counts as
        // not collected
        if (Boolean.TRUE.equals(collectView.getTag(R.id.tag_second))){
            mViewModel.cancelCollect();
        }else {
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
