/*
 * Shows and posts comments for the lesson that is currently selected. init binds the views and
 * copies the lesson id from the activity-scoped summary model into ChatViewModel. It then builds
 * the list, makes this fragment the comment dialog's publish callback, hooks up pull-to-refresh,
 * loads the first page and registers with EventBus. Pull-down replaces the list with the first
 * page, and pull-up appends the next page. A CoursewareSwitchEvent changes the lesson and reloads.
 * After a successful post the comment is added to the list locally and a CourseCommentEvent is
 * sent for that lesson.
 */
package com.norrolix.suishi.ui.opencoursesummary;

import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.Comment;
import com.norrolix.suishi.control.CustomDividerItem;
import com.norrolix.suishi.control.LazyFragment;
import com.norrolix.suishi.events.CourseCommentEvent;
import com.norrolix.suishi.events.CoursewareSwitchEvent;
import com.norrolix.suishi.model.CommentBean;
import com.norrolix.suishi.ui.details.CommentAdapter;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseChatFragment extends LazyFragment implements Comment.PublishInterface {

    private OpenCourseSummaryViewModel summaryViewModel;
    private ChatViewModel mViewModel;
    private CommentAdapter adapter;
    /**
     * Supplies the nickname and avatar used for comments this user posts.
     */
    private ApplicationViewModel appModel;

    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.comment_list)
    RecyclerView commentView;
    @BindView(R.id.send_comment)
    EditText commentEdit;

    public CourseChatFragment() {
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_course_chat;
    }

    @Override
    protected void lazyLoad() {
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the register call at the end of init.
        EventBus.getDefault().unregister(this);
    }

    public void init(){
        ButterKnife.bind(this, rootView);

        mViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        summaryViewModel = ViewModelProviders.of(getActivity()).get(OpenCourseSummaryViewModel.class);
        appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);

        // ChatViewModel keeps the id as a string; publish parses it back to an int when it
        // announces a new comment.
        mViewModel.setLesssonId(Integer.toString(summaryViewModel.getLessonId()));

        // 输入框不可直接编辑，点击后弹出评论对话框
        commentEdit.setFocusable(false);
        // A non-focusable field never opens the keyboard, so a tap reaches sendComment, which
        // opens the dialog.
        commentEdit.setFocusableInTouchMode(false);

        adapter = new CommentAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        commentView.setLayoutManager(linearLayoutManager);
        commentView.setHasFixedSize(true);
        commentView.setNestedScrollingEnabled(false);
        //设置分隔线
        CustomDividerItem dividerItem = new CustomDividerItem(getContext(), linearLayoutManager.VERTICAL);
        dividerItem.setChildHideCount(1);
        commentView.addItemDecoration(dividerItem);
        commentView.setAdapter(adapter);

        // Text confirmed in the dialog comes back through publish below.
        mViewModel.getCommentOpt().setPublishInterface(this);

        observes();

        // Initial load, done before registering for lesson switch events.
        pullDown();

        EventBus.getDefault().register(this);
    }

    public void observes(){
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
    }

    private void pullDown(){
        final MutableLiveData<List<CommentBean>> commentLiveData = mViewModel.dropDown();

        // LiveData.observe must run on the main thread, and pullDown is also called from the
        // background EventBus thread in cousreSwitch.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commentLiveData.observe(CourseChatFragment.this, new Observer<List<CommentBean>>() {
                    @Override
                    public void onChanged(List<CommentBean> commentBeans) {
                        // A null list from a failure keeps the current items, but the loading
                        // state still ends.
                        if(null != commentBeans){
                            adapter.setCommentBeanList(commentBeans);
                            adapter.notifyDataSetChanged();
                        }
                        loadService.showSuccess();
                    }
                });

                // Runs as soon as the observer is attached, not when the data arrives.
                pullToRefreshLayout.finishRefresh();
            }
        });
    }

    private void pullUp(){
        final MutableLiveData<List<CommentBean>> commentLiveData = mViewModel.dropUp();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commentLiveData.observe(CourseChatFragment.this, new Observer<List<CommentBean>>() {
                    @Override
                    public void onChanged(List<CommentBean> commentBeans) {
                        // Failed pages are ignored; successful ones are appended in place to the
                        // adapter's own list.
                        if(null == commentBeans) return;

                        adapter.getCommentBeanList().addAll(commentBeans);
                        adapter.notifyDataSetChanged();
                    }
                });

                pullToRefreshLayout.finishLoadMore();
            }
        });
    }

    @OnClick({R.id.send_comment})
    public void sendComment() {
        mViewModel.getCommentOpt().showCommentDialog(getContext());
    }

    /**
     * ASYNC delivery runs on a background thread, which is why pullDown posts its UI work to the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void cousreSwitch(CoursewareSwitchEvent event){
        mViewModel.setLesssonId(Integer.toString(event.getLessonId()));

        pullDown();
    }

    @Override
    public void publish(String content) {
        String nickname = appModel.getUserSelfInfo().getNickname();
        // A missing or empty nickname falls back to a fixed anonymous name.
        if(null == nickname || nickname.isEmpty()) nickname = "匿名者";

        // Final copies captured for the observer, which builds the local entry from them.
        final String comment = content;
        final String avatar = appModel.getUserSelfInfo().getAvatar();
        final String name = nickname;
        mViewModel.addComment(mViewModel.getLesssonId(), nickname, content, "").observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean){
                    CommentBean commentBean = new CommentBean();
                    commentBean.setNick(name);
                    commentBean.setContent(comment);
                    commentBean.setAvatar(avatar);
                    commentBean.setCreateAt(System.currentTimeMillis());

                    // Shows the new comment at once, stamped with the current time, without
                    // reloading from the server.
                    adapter.addCommentData(commentBean, true);

                    // 通知该课时有新评论
                    int lessionId = Integer.parseInt(mViewModel.getLesssonId());
                    EventBus.getDefault().post(new CourseCommentEvent(lessionId));

                    Toast.makeText(getContext(), "发布成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "发布失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
