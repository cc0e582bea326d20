/*
 * An open course: the player on top and the tabs 视频 (lessons), 简介 (brief) and 讨论 (comments)
 * below. The lessons tab drives the player through the playVideoBroadcastCode broadcast; the
 * player plays through the app's video cache (MyApplication.getProxy). Switching to another
 * lesson posts a CoursewareSwitchEvent, so the comments follow the lesson.
 */
package com.norrolix.suishi.ui.opencoursesummary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.HomeTabPageAdapter;
import com.norrolix.suishi.events.CoursewareSwitchEvent;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.GlideHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseSummaryFragment extends Fragment {

    private OpenCourseSummaryViewModel mViewModel;
    private VideoView videoView;
    private ImageView coverView;
    private TextView lessonView;

    /**
     * The arguments are read back in onCreateView; lessonId is the lesson whose comments are first
     * shown.
     */
    public static OpenCourseSummaryFragment newInstance(String course, String cover, int lessonId) {
        OpenCourseSummaryFragment fragment = new OpenCourseSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("course", course);
        bundle.putString("cover", cover);
        bundle.putInt("lessonId", lessonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.open_course_summary_fragment, container, false);

        // Scoped to the activity, so every fragment of that activity that asks for
        // OpenCourseSummaryViewModel gets this same instance and sees the lesson id kept here.
        mViewModel = ViewModelProviders.of(getActivity()).get(OpenCourseSummaryViewModel.class);
        // Expects the arguments put in by newInstance.
        Bundle bundle = getArguments();
        mViewModel.setCourseName(bundle.getString("course"));
        mViewModel.setCover(bundle.getString("cover"));
        mViewModel.setLessonId(bundle.getInt("lessonId"));

        rootView.findViewById(R.id.back).setOnClickListener(v -> getActivity().finish());
        ((TextView) rootView.findViewById(R.id.course_title)).setText(mViewModel.getCourseName());
        lessonView = rootView.findViewById(R.id.lesson);
        videoView = rootView.findViewById(R.id.video);
        coverView = rootView.findViewById(R.id.cover);
        GlideHelper.setImgSrcUrlWithRefererHeader(mViewModel.getCover(), coverView);
        // Tapping the cover hides it and starts the video whose path playReceiver set.
        coverView.setOnClickListener(v -> play());

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new CourseVideoFragment());
        fragmentList.add(new CourseBriefFragment());
        fragmentList.add(new CourseChatFragment());
        List<String> titleList = new ArrayList<>();
        titleList.add("视频");
        titleList.add("简介");
        titleList.add("讨论");
        ViewPager viewPager = rootView.findViewById(R.id.view_page);
        // With three pages, a limit of 2 keeps every tab's fragment attached whichever tab is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new HomeTabPageAdapter(getChildFragmentManager(), fragmentList, titleList));
        ((TabLayout) rootView.findViewById(R.id.tablayout)).setupWithViewPager(viewPager);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonUtil.playVideoBroadcastCode);
        // Registered on the activity each time the view is created and unregistered in
        // onDestroyView, so registrations stay paired.
        getActivity().registerReceiver(playReceiver, intentFilter);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused whenever the page leaves the foreground.
        videoView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is removed before the player is stopped, so a late broadcast cannot reach a
        // released view.
        getActivity().unregisterReceiver(playReceiver);
        videoView.stopPlayback();
    }

    private void play() {
        coverView.setVisibility(View.GONE);
        videoView.start();
    }

    /**
     * The first lesson is only made ready (the cover stays until tapped); a tapped lesson plays.
     */
    private final BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The lesson title is updated even when the broadcast carries no URL.
            lessonView.setText(intent.getStringExtra("courseware"));
            String url = intent.getStringExtra("url");
            if (url != null && !url.isEmpty()) {
                // The remote URL is swapped for the cache proxy's URL, so the video streams
                // through the app's cache.
                videoView.setVideoPath(MyApplication.getProxy(context).getProxyUrl(url));
                // "first" equal to "1" only loads the path and leaves the cover in place; any
                // other value, or none, starts playback at once.
                if (!"1".equals(intent.getStringExtra("first"))) {
                    play();
                }
            }
            // A missing extra reads as 0; for example, tapping lesson 12 while 12 is current posts
            // no event, and tapping 13 stores 13 and posts CoursewareSwitchEvent(13).
            int lessonId = intent.getIntExtra("lessonId", 0);
            if (lessonId != mViewModel.getLessonId()) {
                mViewModel.setLessonId(lessonId);
                EventBus.getDefault().post(new CoursewareSwitchEvent(lessonId));
            }
        }
    };
}
