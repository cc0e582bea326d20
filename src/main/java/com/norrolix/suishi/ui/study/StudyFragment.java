/*
 * Hosts the study screen as a two-tab pager: "轻松自学" shows SelfStudyFragment and "组队实践" shows
 * PracticeFragment, and a search button opens MyLableActivity. onActivityCreated binds the views,
 * builds custom tab views, wires the pager to the tab layout and registers a broadcast receiver.
 * onDestroyView undoes the binding and the registration. A study broadcast whose "major" extra is
 * true reloads major courses from page 0 through the activity-scoped StudyViewModel.
 */
package com.norrolix.suishi.ui.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.norrolix.suishi.MyLableActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.HomeTabPageAdapter;
import com.norrolix.suishi.control.TabCustom;
import com.norrolix.suishi.interfaces.OnTabSelectedListener;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    private StudyViewModel mViewModel;
    private Unbinder unbinder;
    private View rootView;

    public static StudyFragment newInstance() {
        return new StudyFragment();
    }

    @BindView(R.id.tablayout) TabLayout tableLayout;
    @BindView(R.id.view_page) ViewPager viewPager;
    /**
     * Holds the custom tab views in the order they were added, which the loop after
     * setupWithViewPager reads by index.
     */
    private TabCustom tabCustom = new TabCustom();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.study_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so other fragments of the same activity that ask for
        // StudyViewModel share this instance.
        mViewModel = ViewModelProviders.of(getActivity()).get(StudyViewModel.class);
        // Binding must come before addTab, which uses tableLayout.
        unbinder = ButterKnife.bind(this, rootView);

        addTab("轻松自学");
        addTab("组队实践");
        tableLayout.getTabAt(0).select();
        tableLayout.addOnTabSelectedListener(this);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new SelfStudyFragment());
        fragmentList.add(new PracticeFragment());

        List<String> titleList = new ArrayList<>();
        titleList.add("轻松自学");
        titleList.add("组队实践");

        HomeTabPageAdapter adapter = new HomeTabPageAdapter(getChildFragmentManager(),fragmentList,titleList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager rebuilds the tabs from the adapter's titles and drops the custom
        // views set in addTab, so the loop below attaches them again by index.
        tableLayout.setupWithViewPager(viewPager);

        // Index i in the custom view list matches tab i because both hold the same two titles in
        // the same order.
        for(int i = 0; i < tableLayout.getTabCount(); i++){
            if(tableLayout.getTabAt(i) != null){
                tableLayout.getTabAt(i).setCustomView(tabCustom.getCustomViewList().get(i));
            }
        }

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonUtil.studyBroadcastCode);
        // The receiver is registered on the activity, so the unregister in onDestroyView must pair
        // with each run of this method.
        getActivity().registerReceiver(broadcastReceiver,intentFilter);
    }

    public void addTab(String string){
        // dip2px turns density-independent sizes into pixels for the current screen before the tab
        // view is built.
        int TabCustomTextSize = ToolUtil.dip2px(getContext(), 20);
        int TabCustomTextSpace = ToolUtil.dip2px(getContext(), 3);
        View customView = tabCustom.getTabView(getContext(), string, TabCustomTextSize, TabCustomTextSpace);
        tabCustom.getCustomViewList().add(customView);
        tableLayout.addTab(tableLayout.newTab().setCustomView(customView));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound fields, so nothing may touch tableLayout or viewPager after this
        // point.
        unbinder.unbind();
        //注销广播
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @OnClick(R.id.study_search)
    public void onSearch(){

        Intent intent = new Intent(getContext(), MyLableActivity.class);
        startActivity(intent);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Styling of the selected and unselected tabs is left to tabCustom; the listener passed
        // here adds no extra behaviour.
        tabCustom.onTabSelected(tableLayout.getTabCount(), tab, new OnTabSelectedListener() {
            @Override
            public void tabSelect(TextView tabText, TextView allText) {

            }

            @Override
            public void tabUnselect(TextView tabText, TextView allText) {

            }
        });
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for this action; the check keeps the reload limited
            // to it.
            if(intent.getAction().equals(CommonUtil.studyBroadcastCode)){
                // A missing "major" extra counts as false, so only broadcasts that set it to true
                // cause a reload.
                if(intent.getBooleanExtra("major",false)){
                    // Page 0 resets the major-course counter and replaces the shared list instead
                    // of appending to it.
                    mViewModel.getSelfStudyViewModel().MajorCourses(0);
                }
            }
        }
    };

}
