/*
 * Hosts the home screen: a tab strip of three custom tab views tied to a view pager with three
 * child fragments, plus entry points for search and publishing. init runs once per fragment
 * instance, when onCreateView first inflates the layout. It adds the tabs, and setupWithViewPager
 * then rebuilds them from the adapter titles, so the same custom views are attached again by
 * index. Tab clicks go through tabOnClickListener, which treats the second tab specially. A
 * publish that returns RESULT_OK and the community broadcast both make the recommend feed reload
 * through the activity-scoped HomeViewModel.
 */
package com.norrolix.suishi.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.CategorySearchActivity;
import com.norrolix.suishi.CommunitySearchActivity;
import com.norrolix.suishi.PublishCommunityActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.HomeTabPageAdapter;
import com.norrolix.suishi.control.TabCustom;
import com.norrolix.suishi.ui.articlefollow.ArticleFollowFragment;
import com.norrolix.suishi.ui.community.RecommendPageFragment;
import com.norrolix.suishi.ui.hot.HotFragment;
import com.norrolix.suishi.util.CommonUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class Home extends Fragment implements TabLayout.OnTabSelectedListener {
    private HomeViewModel mViewModel;

    private ApplicationViewModel appModel;

    private View rootView;
    /**
     * Keeps the custom tab views in the order addTab created them. An index into its list is the
     * tab position used by init and by the click listener.
     */
    private TabCustom tabCustom = new TabCustom();
    private RecommendPageFragment recommendPageFragment;
    private HotFragment hotFragment;
    private ArticleFollowFragment articleFollowFragment;
    private TabLayout tableLayout;

    /**
     * Each tab view carries its position as the tag set in init. Tabs 0 and 2 are selected
     * directly. Tab 1 opens category search only when it is already the selected tab.
     */
    private View.OnClickListener tabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            if (pos != 1) {
                TabLayout.Tab tab = tableLayout.getTabAt(pos);
                if (tab != null) {
                    tab.select();
                }
            } else {
                if (tableLayout.getTabAt(pos).isSelected()) {
                    Intent intent = new Intent(getActivity(), CategorySearchActivity.class);
                    startActivity(intent);
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a publish started by publish() with this request code that finishes with RESULT_OK
        // reloads the recommend feed. A cancelled publish leaves the feed as it is.
        if (requestCode == HomeViewModel.QUEST_PUBLISH_CODE && resultCode == Activity.RESULT_OK) {
            mViewModel.getAricleRecommendModel().dropdownFocusPage();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so init, the tab setup and the
        // receiver registration happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_fragment, container, false);
            init();
        }
        // A reused view may still be attached to the previous container. It is detached first,
        // because a view that has a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void init() {
        ButterKnife.bind(this, rootView);
        // appModel is scoped to this fragment, while HomeViewModel is scoped to the host activity.
        // Any fragment that fetches HomeViewModel from the same activity therefore shares its
        // recommend and follow models.
        appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);
        mViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);

        //添加tab
        tableLayout = rootView.findViewById(R.id.tablayout);
        // Tab order 0, 1, 2 must match the fragment list and the title list below. The custom view
        // list and the click listener both rely on these indexes.
        addTab("推荐");
        addTab("关注");
        addTab("热门");
        tableLayout.addOnTabSelectedListener(this);

        ViewPager viewPager = rootView.findViewById(R.id.view_page);
        //创建fragment list
        List<Fragment> fragmentList = new ArrayList<>();
        recommendPageFragment = new RecommendPageFragment();
        fragmentList.add(recommendPageFragment);
        articleFollowFragment = new ArticleFollowFragment();
        fragmentList.add(articleFollowFragment);
        hotFragment = new HotFragment();
        fragmentList.add(hotFragment);

        //创建title list
        List<String> titleList = new ArrayList<>();
        titleList.add("推荐");
        titleList.add("关注");
        titleList.add("热门");
        //创建Adapter
        HomeTabPageAdapter adapter = new HomeTabPageAdapter(getChildFragmentManager(), fragmentList, titleList);
        //设置viewpag的adapter
        viewPager.setAdapter(adapter);
        //设置viewpager对应的tablelayout
        tableLayout.setupWithViewPager(viewPager);

        //将自定义view加入到tab中
        for (int i = 0; i < tableLayout.getTabCount(); ++i) {
            // setupWithViewPager removed the tabs added above and created new ones from the
            // adapter titles. Each new tab therefore gets back the custom view made for the same
            // index, and its position tag for the shared click listener.
            if (tableLayout.getTabAt(i) != null) {
                tableLayout.getTabAt(i).setCustomView(tabCustom.getCustomViewList().get(i));
                // TabView.performClick still selects the tab after this listener has run.
                tableLayout.getTabAt(i).view.setTag(i);
                tableLayout.getTabAt(i).view.setOnClickListener(tabOnClickListener);
            }
        }

        //设置广播接收
        IntentFilter refreshFilter = new IntentFilter();
        // The receiver stays registered from here until onDestroy.
        refreshFilter.addAction(CommonUtil.communityBroadcastCode);
        getActivity().registerReceiver(refreshBroadcastReceiver, refreshFilter);
    }

    private BroadcastReceiver refreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The page extra decides what reloads. With true, the recommend model's
            // dropdownFocusPage runs. With false or no extra, the recommend fragment requests its
            // data again.
            if (intent.getAction().equals(CommonUtil.communityBroadcastCode)) {
                boolean isRecommend = intent.getBooleanExtra("page", false);
                if (isRecommend) {
                    mViewModel.getAricleRecommendModel().dropdownFocusPage();
                } else {
                    recommendPageFragment.questsData();
                }
            }
        }
    };

    //添加 tab
    public void addTab(String title) {
        // Sizes are given in dp and converted to pixels for the tab view. The view joins
        // tabCustom's list before its tab is added, so its index equals the tab position.
        // tableLayout must already be set when this is called.
        int minWidth = ToolUtil.dip2px(getContext(), 20.0f);
        int margin = ToolUtil.dip2px(getContext(), 3.0f);
        View view = tabCustom.getTabView(getContext(), title, minWidth, margin);
        tabCustom.getCustomViewList().add(view);
        tableLayout.addTab(tableLayout.newTab().setCustomView(view));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 接收器只在首次创建视图时注册一次,因此在此处注销
        getActivity().unregisterReceiver(refreshBroadcastReceiver);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Passes the tab count and the selected tab to tabCustom, with null as the third argument.
        tabCustom.onTabSelected(tableLayout.getTabCount(), tab, null);
    }

    @OnClick(R.id.search_content)
    public void search() {
        Intent intent = new Intent(getActivity(), CommunitySearchActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.publish)
    public void publish() {
        //启动发表帖子页面
        Intent intent = new Intent(getActivity(), PublishCommunityActivity.class);
        // The request code brings the result back to onActivityResult.
        startActivityForResult(intent, HomeViewModel.QUEST_PUBLISH_CODE);
    }
}
