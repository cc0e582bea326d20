/*
 * Shows one post: it requests the post through PostDetailViewModel, fills the author header, the
 * text and the picture grid when the detail result arrives, and lists comments. Pull-to-refresh
 * replaces the comment list and load-more appends to it. init, reached through initialize, sets up
 * the view models and reads the post id and collect flag stored by newInstance. It then looks up
 * the views, and only after that registers the observers and loads the first comment page, because
 * every observer writes to those views. Follow, collect and publish go through the view model's
 * comment helper, and their LiveData results update the button label, the collect icon and toasts.
 */
package com.norrolix.suishi.ui.details;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import callback.OnItemClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.BaseFragment;
import com.norrolix.suishi.control.Comment;
import com.norrolix.suishi.control.CustomDividerItem;
import com.norrolix.suishi.control.NestGridView;
import com.norrolix.suishi.control.PopupDialogs;
import com.norrolix.suishi.model.CommentBean;
import com.norrolix.suishi.model.UserInfoBean;
import com.norrolix.suishi.ui.personal_homepage.PersonalHomePageFragment;
import com.norrolix.suishi.ui.previewImages.ImageLoader;
import com.norrolix.suishi.ui.previewImages.ImageLookActivity;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.StringUtil;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;
import com.norrolix.suishi.xrichtext.RichTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Implements OnItemClickListener so a comment row click reaches onItemClick, and
 * Comment.PublishInterface so the comment helper, given this fragment through setPublishInterface,
 * can pass written text to publish.
 */
public class PostDetailsFragment extends BaseFragment implements
        OnItemClickListener, Comment.PublishInterface {
    private View postLayout;
    private EditText postContent;
    private TextView titleView;
    private NestGridView postImagsView;
    /**
     * Built in init before any pictures exist; showPostData gives it the list later through
     * setPictures.
     */
    private PictureAdapter pictureAdapter;
    private RecyclerView commentRecyclerView;
    /**
     * Found by hand in init from the header layout. Its text both shows the follow state and
     * stores it for followClick to read.
     */
    Button follow;
    CircleImageView head;
    TextView nickname;
    TextView bioView;
    TextView toolbarTitle;
    /**
     * Fields marked BindView are filled by PostDetailsFragment_ViewBinding. init and observes read
     * them, so binding has to happen before init runs.
     */
    @BindView(R.id.msg)
    ImageView msgView;
    @BindView(R.id.collect)
    ImageView collectView;
    @BindView(R.id.share)
    ImageView shareView;
    @BindView(R.id.new_comment_text)
    TextView newTitleView;
    @BindView(R.id.wonderful_comment_text)
    TextView wonderfulTitleView;
    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Opens the author's home page in the details container with the author account and false. The
     * transaction goes on the back stack, so Back returns to this post.
     */
    private View.OnClickListener headClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            getActivity().getSupportFragmentManager().beginTransaction().
                    addToBackStack("PersonalHomePageFragment").
                    replace(R.id.details,
                            PersonalHomePageFragment.newInstance(mViewModel.getArticleDetail().getAccount(),
                                    false)).commit(); }
    };
    private BottomSheetDialog bottomSheetDialog;
    private NestedScrollView nestedScrollView;
    private CommentAdapter adapter;
    private int type;
    /**
     * Image URLs of the post. The field is null until showPostData runs, and both picture previews
     * index into it.
     */
    private List<String> listImages;
    /**
     * Post id from the arguments, used for loading comments, collecting, uncollecting and
     * publishing.
     */
    private String detailsId;
    /**
     * followClick compares the button label with these constants, so the follow state lives in the
     * text itself; changing either string changes which call followClick makes.
     */
    private final static String FOLLOW_TEXT = "关注";
    private final static String FOLLOWED_TEXT = "已关注";
    /**
     * Both view models come from ViewModelProviders.of(this), so each is scoped to this fragment.
     */
    ApplicationViewModel appModel;
    private PostDetailViewModel mViewModel;

    /**
     * Registers every LiveData observer plus the refresh listener. It must run after init has
     * found the views, since each callback writes to them.
     */
    public void observes() {
        mViewModel.getDetailResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The post could not be had: the loading page gives way and the user is told.
                if (!aBoolean) {
                    Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).
                            show();
                    loadService.showSuccess();
                    return;
                }
                // The avatar is loaded only for a non-empty URL; otherwise the head view keeps
                // whatever image it had.
                String url = mViewModel.getArticleDetail().getAvatar();

                if (url != null && !url.isEmpty()) {
                    GlideHelper.setImgSrcUrlWithRefererHeader(url, head);
                }
                String nick = mViewModel.getArticleDetail().getNick();
                nickname.setText(nick);
                String bio = mViewModel.getArticleDetail().getBio();
                bioView.setText(bio);
                String html = mViewModel.getArticleDetail().getContent();
                List<String> pictures = mViewModel.getArticleDetail().getImgs();
                showPostData(html, pictures);

                // The author account is stored in the view model so followClick can follow or
                // unfollow without reading the detail again.
                String account = mViewModel.getArticleDetail().getAccount();

                mViewModel.setAccount(account);
                // With no signed-in user info, the follow button is left as it is and showSuccess
                // is not reached on this path.
                UserInfoBean userInfoBean = appModel.getUserSelfInfo();
                if (userInfoBean != null) {
                    // On the user's own post the button is hidden. Otherwise the relation value
                    // from the detail picks the label through isFollow.
                    if (userInfoBean.getAccount().equals(account)) {
                        follow.setVisibility(View.GONE);
                    } else {
                        int followValue = mViewModel.getArticleDetail().getRelation();

                        if (mViewModel.isFollow(followValue)) {
                            follow.setText(FOLLOWED_TEXT);
                        } else {
                            follow.setText(FOLLOW_TEXT);
                        }
                        follow.setVisibility(View.VISIBLE);
                    }
                    loadService.showSuccess();
                }
            }
        });

        // Only a success changes the label, so a failed follow or unfollow leaves unchanged the
        // text that followClick reads.
        mViewModel.getComment().getFollowResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    follow.setText(FOLLOWED_TEXT);
                }
            }
        });

        mViewModel.getComment().getUnfollowResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    follow.setText(FOLLOW_TEXT);
                }
            }
        });

        // setCollect keeps the view model flag in step with the icon, because onCollectClick
        // chooses between collecting and uncollecting from that flag.
        mViewModel.getComment().getCollectResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    mViewModel.setCollect(true);
                    collectView.setImageResource(R.mipmap.collect_hot);
                    PopupDialogs.toastCollectBox(getContext(), "收藏成功");
                } else {
                    Toast.makeText(getContext(), "收藏失败", Toast.LENGTH_SHORT).
                            show();
                }
            }
        });

        mViewModel.getComment().getUncollectResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    mViewModel.setCollect(false);
                    collectView.setImageResource(R.mipmap.collect);
                    PopupDialogs.toastCollectBox(getContext(), "取消收藏");
                } else {
                    Toast.makeText(getContext(), "取消收藏失败", Toast.LENGTH_SHORT).
                            show();
                }
            }
        });

        // Pull down reloads the first comment page and pull up fetches the next one, both for
        // detailsId.
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                pullDown();
            }

            @Override
            public void loadMore() {
                pullUp();
            }
        });

        // Only a toast is shown here; publish has already put the comment into the list before
        // sending it.
        mViewModel.getComment().getPublishResult().observe(this,
                new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
            if (aBoolean) {
                Toast.makeText(getContext(), "发表成功", Toast.LENGTH_SHORT).
                        show();
            } else {
                Toast.makeText(getContext(), "发表失败", Toast.LENGTH_SHORT).
                        show();
            }
            }
        });
    }

    /**
     * Requests the first comment page and observes the returned LiveData on the UI thread; each
     * list it delivers replaces the adapter's list as a whole. finishRefresh runs as soon as the
     * observer is attached, not when the data arrives. init also calls this once for the first
     * load.
     */
    private void pullDown() {
        MutableLiveData<List<CommentBean>> listMutableLiveData =
                mViewModel.getComment().loadComment(detailsId);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listMutableLiveData.observe(PostDetailsFragment.this, new Observer<List<CommentBean>>() {
                    @Override
                    public void onChanged(List<CommentBean> commentBeanList) {
                        adapter.setCommentBeanList(commentBeanList);
                        adapter.notifyDataSetChanged();
                    }
                });
                pullToRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Same pattern as pullDown, but each delivered page is appended to the adapter's current list,
     * and a null page is skipped so the list stays as it was.
     */
    private void pullUp() {
        MutableLiveData<List<CommentBean>> listMutableLiveData =
                mViewModel.getComment().loadMoreComment(detailsId);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listMutableLiveData.observe(PostDetailsFragment.this, new Observer<List<CommentBean>>() {
                    @Override
                    public void onChanged(List<CommentBean> commentBeanList) {
                        if (commentBeanList == null) {
                            return;
                        }
                        adapter.getCommentBeanList().addAll(commentBeanList);
                        adapter.notifyDataSetChanged();
                    }
                });
                pullToRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * A tap on a grid cell opens the preview at that cell's index, which matches the order of
     * listImages.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            previewPictures(position);
        }
    };

    /**
     * Maps a clicked image URL back to its index by a linear scan of listImages and opens the
     * preview there.
     */
    private RichTextView.OnRtImageClickListener onRtImageClickListener = new RichTextView.OnRtImageClickListener() {
        @Override
        public void onRtImageClick(String imageSrc) {
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).equals(imageSrc)) {
                    previewPictures(i);
                }
            }
        }
    };

    /**
     * Builds one ThumbViewInfo per URL in listImages order, so position must be an index into that
     * list. For example, with three images and position 1 the viewer opens on the second image,
     * with a number indicator. Each entry gets a new empty Rect as its bounds.
     */
    public void previewPictures(int position) {
        ArrayList<ThumbViewInfo> infoList = new ArrayList<>();
        infoList.clear();
        for (int j = 0; j < listImages.size(); j++) {
            Rect bounds = new Rect();
            String url = listImages.get(j);
            ThumbViewInfo info = new ThumbViewInfo(url);
            info.setBounds(bounds);
            infoList.add(info);
        }
        GPreviewBuilder.from(getActivity())
                .to(ImageLookActivity.class)
                .setData(infoList)    //大图
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();
    }

    /**
     * Stores the id and collect flag under the keys ID and isCollect, which init reads back.
     */
    public static PostDetailsFragment newInstance(DetailsData data) {
        PostDetailsFragment fragment = new PostDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ID", data.getId());
        bundle.putBoolean("isCollect", data.isCollect);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initialize() {
        init();
    }

    /**
     * Order matters here: the view models come first, then the arguments and the detail request,
     * then the view lookups, and last the observers and the first comment load.
     */
    private void init() {
        setHasOptionsMenu(true);

        appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);

        mViewModel = ViewModelProviders.of(this).
                get(PostDetailViewModel.class);
        mViewModel.getComment().setPublishInterface(this);

        Bundle bundle = getArguments();
        // Expects the fragment to come from newInstance; without arguments, getArguments returns
        // null and this line throws.
        String id = bundle.getString("ID");
        boolean isCollect = bundle.getBoolean("isCollect");
        mViewModel.setCollect(isCollect);
        detailsId = id;

        // Starts the detail request. Its outcome arrives through getDetailResult, which observes
        // watches.
        mViewModel.getArticleDetail(id);

        // The host must be a BaseActivity. The toolbar becomes its action bar, with the up arrow
        // shown and the default title hidden in favour of toolbarTitle.
        BaseActivity activity = (BaseActivity) getActivity();
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("帖子详情");

        postLayout = rootView.findViewById(R.id.post_layout);
        postContent = postLayout.findViewById(R.id.content_edit);

        postImagsView = postLayout.findViewById(R.id.picture_gridview);
        // listImages is still null at this point; the real list reaches the adapter in
        // showPostData.
        pictureAdapter = new PictureAdapter(getContext(), listImages);
        postImagsView.setAdapter(pictureAdapter);
        postImagsView.setOnItemClickListener(itemClickListener);
        postImagsView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Shows the collect state passed in the arguments before any network result.
        if (mViewModel.isCollect()) {
            collectView.setImageResource(R.mipmap.collect_hot);
        }

        View headView = rootView.findViewById(R.id.head_layout);
        follow = headView.findViewById(R.id.follow);
        follow.getPaint().setFakeBoldText(true);

        newTitleView.getPaint().setFakeBoldText(true);
        wonderfulTitleView.getPaint().setFakeBoldText(true);

        head = headView.findViewById(R.id.head);
        head.setOnClickListener(headClick);
        nickname = headView.findViewById(R.id.nickname);
        bioView = headView.findViewById(R.id.bio);

        // Nested scrolling is turned off so the NestedScrollView does all the scrolling and the
        // list sits inside it.
        commentRecyclerView = rootView.findViewById(R.id.new_comment_recyclerview);

        adapter = new CommentAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(false);
        commentRecyclerView.setLayoutManager(linearLayoutManager);
        commentRecyclerView.setHasFixedSize(true);
        commentRecyclerView.setNestedScrollingEnabled(false);
        commentRecyclerView.setAdapter(adapter);
        CustomDividerItem dividerItemDecoration = new CustomDividerItem(getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setChildHideCount(1);
        commentRecyclerView.addItemDecoration(dividerItemDecoration);

        nestedScrollView = rootView.findViewById(R.id.nest_scroll);

        // The input box cannot take focus; a tap opens the comment helper's dialog instead of the
        // keyboard.
        EditText editText = rootView.findViewById(R.id.send_comment);
        editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.getComment().showCommentDialog(getContext());
            }
        });

        // The preview library needs its image loader set before previewPictures starts a preview.
        ZoomMediaLoader.getInstance().init(new ImageLoader());

        observes();
        pullDown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the whole activity rather than popping this fragment's back stack.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the post text into the content field and picks grid columns as the smaller of the
     * picture count and 3. For example, 5 pictures give 3 columns and 2 give 2; an empty list
     * hides the grid.
     */
    private void showPostData(String content, List<String> pictures) {
        postContent.setText(content);

        listImages = pictures;
        pictureAdapter.setPictures(listImages);
        if (listImages.isEmpty()) {
            postImagsView.setVisibility(View.GONE);
        } else {
            int size = listImages.size();
            int span = size > 3 ? 3 : size;
            postImagsView.setNumColumns(span);
            pictureAdapter.notifyDataSetChanged();
        }
    }

    private void showEditData(Subscriber<? super String> subscriber, String html) {
        try {
            List<String> textList;
            if (html.contains("<p>")) {
                textList = StringUtil.cutHtmlTag(html);
            } else {
                textList = StringUtil.cutStringByImgTag(html);
            }

            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                subscriber.onNext(text);
            }
            subscriber.onCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("error: ", e.getMessage());
            subscriber.onError(e);
        }
    }

    @Override
    public void onItemClick(int position) {
        showCommentSheetDialog(position);
    }

    /**
     * Follows when the label equals FOLLOW_TEXT and unfollows for any other text, using the author
     * account saved in observes.
     */
    @OnClick(R.id.follow)
    public void followClick() {
        if (follow.getText().toString().equals(FOLLOW_TEXT)) {
            mViewModel.getComment().followUser(mViewModel.getAccount());
        } else {
            mViewModel.getComment().unfollowUser(mViewModel.getAccount());
        }
    }

    private void showCommentSheetDialog(final int position) {


    }

    /**
     * Uses the view model's collect flag, kept current by the collect and uncollect observers, to
     * pick the call.
     */
    @OnClick(R.id.collect)
    public void onCollectClick() {
        if (mViewModel.isCollect()) {
            mViewModel.getComment().cancelCollect(detailsId);
        } else {
            mViewModel.getComment().collect(detailsId);
        }
    }

    @OnClick(R.id.msg)
    public void onMsgClick() {
        // Flings and then scrolls to the comment list.
        nestedScrollView.fling(-commentRecyclerView.getTop());
        nestedScrollView.smoothScrollTo(0, commentRecyclerView.getTop());
    }

    @OnClick(R.id.share)
    public void onSharedClick() {
    }

    /**
     * Adds the comment to the list locally before sending it, scrolls to the comments and calls
     * showFooterLayout(0). An empty or null nickname is replaced with a fixed anonymous name, and
     * that same name is sent with the comment. It then broadcasts the
     * CommonUtil.communityBroadcastCode action with page set to true.
     */
    @Override
    public void publish(String content) {
        String userNick = appModel.getUserSelfInfo().getNickname();
        if (userNick == null || userNick.isEmpty()) {
            userNick = "匿名者";
        }
        String avatarUrl = appModel.getUserSelfInfo().getAvatar();
        CommentBean bean = new CommentBean();
        bean.setNick(userNick);
        bean.setContent(content);
        bean.setAvatar(avatarUrl);
        // The timestamp comes from the device clock in milliseconds.
        bean.setCreateAt(System.currentTimeMillis());
        adapter.addCommentData(bean, true);
        nestedScrollView.fling(-commentRecyclerView.getTop());
        nestedScrollView.smoothScrollTo(0, commentRecyclerView.getTop());
        adapter.showFooterLayout(0);
        mViewModel.getComment().publishComment(userNick, detailsId, content, "");

        Intent intent = new Intent();
        intent.setAction(CommonUtil.communityBroadcastCode);
        intent.putExtra("page", true);
        getActivity().sendBroadcast(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.post_detail_fragment;
    }

}
