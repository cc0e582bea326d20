/*
 * Lists a course's videos and tells the player which one to play through broadcasts. init binds
 * the views, sets up the list with 15 dp spacing, turns off pull-down refresh, and loads the
 * coursewares for the course name held by the activity-scoped summary model. When the list arrives
 * it is shown, and a broadcast for the first video is sent with first set to "1". Tapping an item
 * sends a similar broadcast with that item's data and progress. Load-more only closes its
 * indicator, because no further pages are fetched.
 */
package com.norrolix.suishi.ui.opencoursesummary;

import android.content.Intent;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.R;
import com.norrolix.suishi.control.LazyFragment;
import com.norrolix.suishi.control.SpacesItemDecoration;
import com.norrolix.suishi.interfaces.VideoItemClickInterface;
import com.norrolix.suishi.model.VideoBean;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

public class CourseVideoFragment extends LazyFragment implements VideoItemClickInterface {

    private VideoViewModel videoViewModel;
    private OpenCourseSummaryViewModel mViewModel;
    private VideoAdapter videoAdapter;

    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.video_list)
    RecyclerView videoView;

    public CourseVideoFragment() {
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_course_video;
    }

    @Override
    protected void lazyLoad() {
        init();
    }

    private void init(){
        ButterKnife.bind(this, rootView);

        videoViewModel = ViewModelProviders.of(this).get(VideoViewModel.class);
        mViewModel = ViewModelProviders.of(getActivity()).get(OpenCourseSummaryViewModel.class);

        // Starts with no data; the list is supplied once it loads.
        videoAdapter = new VideoAdapter(null);
        videoAdapter.setVideoItemClickInterface(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        videoView.setHasFixedSize(true);
        videoView.setNestedScrollingEnabled(false);
        videoView.setLayoutManager(linearLayoutManager);
        // 15 dp converted to pixels for the current screen density.
        videoView.addItemDecoration(new SpacesItemDecoration(ToolUtil.dip2px(getContext(), 15)));
        videoView.setAdapter(videoAdapter);

        // 视频列表不用下拉刷新
        pullToRefreshLayout.setCanRefresh(false);

        observes();

        videoViewModel.getCoursewares(mViewModel.getCourseName()).observe(this, new Observer<List<VideoBean>>() {
            @Override
            public void onChanged(List<VideoBean> videoBeans) {
                // A null list leaves the loading state as it is.
                if(null == videoBeans) return;

                loadService.showSuccess();
                videoAdapter.setVideoBeanList(videoBeans);
                videoAdapter.notifyDataSetChanged();

                // 发送第一个课程的播放广播
                if(!videoBeans.isEmpty()){
                    VideoBean firstCourse = videoBeans.get(0);

                    // Stays an empty string when the first video has no URLs, so the extra is
                    // never null.
                    String urlItem = "";
                    if(!firstCourse.getUrl().isEmpty()){
                        urlItem = firstCourse.getUrl().get(0);
                    }

                    // 发送广播
                    Intent intent = new Intent();
                    intent.setAction(CommonUtil.playVideoBroadcastCode);
                    intent.putExtra("courseware", firstCourse.getLesson());
                    intent.putExtra("url", urlItem);
                    // Only the automatic first-video broadcast carries this flag; item clicks send
                    // progress instead.
                    intent.putExtra("first", "1");
                    intent.putExtra("reply", firstCourse.getReply());
                    intent.putExtra("lessonId", firstCourse.getId());

                    getActivity().sendBroadcast(intent);
                }
            }
        });
    }

    public void observes(){
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            // Left empty because pull-down refresh is turned off in init.
            @Override
            public void refresh() {

            }

            @Override
            public void loadMore() {
                pullUp();
            }
        });
    }

    private void pullUp(){
        // Only closes the load-more indicator, because there is no further page to load.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onItemClick(int id, String lesson, String url, float progress, int reply) {
        // 更新适配器
        videoAdapter.notifyDataSetChanged();

        // 发送广播
        Intent intent = new Intent();
        // Same action as the first-video broadcast, so one receiver handles both.
        intent.setAction(CommonUtil.playVideoBroadcastCode);
        intent.putExtra("courseware", lesson);
        intent.putExtra("url", url);
        intent.putExtra("progress", progress);
        intent.putExtra("reply", reply);
        intent.putExtra("lessonId", id);

        getActivity().sendBroadcast(intent);
    }
}
