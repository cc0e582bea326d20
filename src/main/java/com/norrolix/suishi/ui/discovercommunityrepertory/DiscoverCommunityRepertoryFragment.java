/*
 * Drives a community-discovery screen: a tab strip paged by a ViewPager, plus a search box whose
 * matches fill a list. Views are bound in onActivityCreated, then a view model is observed: a
 * category result builds one tab, custom tab view and CommunityRepertoryFragment per entry, and a
 * search result refreshes or empties the match list. The view model holds the tab names, fragments
 * and custom tab views that the observers, addTab/addCommunityTab and onTabSelected index in step,
 * so position i means the same category in all of them. Typing or the keyboard search action swaps
 * between a board, a result list and an empty page.
 */
package com.norrolix.suishi.ui.discovercommunityrepertory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.HomeTabPageAdapter;
import com.norrolix.suishi.ui.communityrepertory.CommunityRepertoryFragment;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.ResourceUtils;
import com.norrolix.suishi.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscoverCommunityRepertoryFragment extends Fragment implements TabLayout.OnTabSelectedListener{

    private DiscoverCommunityRepertoryViewModel mViewModel;
    /**
     * Kept from onCreateView because binding and all view setup wait until onActivityCreated.
     */
    private View rootView;
    @BindView(R.id.tablayout)
    TabLayout tabLayout;
    /**
     * One adapter is reused for every category load; each observer run swaps in new fragments and
     * names and sets it on the pager again.
     */
    private HomeTabPageAdapter pageAdapter;
    @BindView(R.id.view_page)
    ViewPager viewPager;
    @BindView(R.id.title)
    TextView  titleView;
    @BindView(R.id.discover_layout)
    RelativeLayout discoverLayout;
    @BindView(R.id.search_layout)
    RelativeLayout searchLayout;
    @BindView(R.id.anto_search_box)
    AutoCompleteTextView searchView;
    @BindView(R.id.board_layout)
    LinearLayout boardLayout;
    @BindView(R.id.sr_layout)
    View searchResultLayout;
    @BindView(R.id.default_page_layout)
    LinearLayout defaultPageLayout;
    @BindView(R.id.rc_list)
    RecyclerView communityPageView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private ApplicationViewModel appModel;
    /**
     * Displays the view model's community search list, which it shares, so a successful search
     * only needs notifyDataSetChanged.
     */
    private CommunityResultAdapter resultAdapter;

    public static DiscoverCommunityRepertoryFragment newInstance() {
        return new DiscoverCommunityRepertoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.discover_community_repertory_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment never receives the toolbar's home item in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        ButterKnife.bind(this, rootView);
        mViewModel = new DiscoverCommunityRepertoryViewModel();
        appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);
        //设置为ActionBar
        BaseActivity baseAct=(BaseActivity) getActivity();
        baseAct.setSupportActionBar(toolbar);
        ActionBar acBar = baseAct.getSupportActionBar();
        if (acBar != null) {
            //设置ActionBar左侧按钮，使其能够响应点击事件
            acBar.setDisplayHomeAsUpEnabled(true);
            acBar.setDisplayShowTitleEnabled(false);
        }
        // The view model needs the signed-in account before any category load or search is issued.
        mViewModel.setAccount(appModel.getUserSelfInfo().getAccount());
        //加粗
        titleView.getPaint().setFakeBoldText(true);
        // The two nulls are placeholders; fragments and tab names are filled in by the category
        // observers below.
        pageAdapter = new HomeTabPageAdapter(getChildFragmentManager(), null, null);
        // Registered before any tab exists, so the first addTab, which selects tab 0, already
        // reaches onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        resultAdapter = new CommunityResultAdapter(mViewModel.getCommunitySearchList(), mViewModel, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        communityPageView.setHasFixedSize(true);
        communityPageView.setLayoutManager(linearLayoutManager);
        communityPageView.setAdapter(resultAdapter);
        // Nested scrolling is off so the list scrolls with its parent layout rather than by
        // itself.
        communityPageView.setNestedScrollingEnabled(false);
        // Plain name list: each name gets a text tab from addTab and an empty
        // CommunityRepertoryFragment, in matching order.
        mViewModel.getCategoryResult().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> stringList) {
                mViewModel.setTabNames(stringList);
                List<Fragment> fragmentList = new ArrayList<>();
                for (String string : stringList) {
                    addTab(string);
                    CommunityRepertoryFragment item = new CommunityRepertoryFragment();
                    fragmentList.add(item);
                }
                mViewModel.setFragments(fragmentList);
                pageAdapter.setFragments(mViewModel.getFragments());
                pageAdapter.setTabNames(mViewModel.getTabNames());
                viewPager.setAdapter(pageAdapter);
                // setupWithViewPager clears the tabs and rebuilds them from the adapter's titles,
                // which drops the custom views added above; the loop reattaches them by index.
                tabLayout.setupWithViewPager(viewPager);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    if(tabLayout.getTabAt(i) != null) {
                        // Assumes custom view i belongs to tab i; this holds because addTab
                        // appends views in the same order the fragments were created.
                        tabLayout.getTabAt(i).setCustomView(mViewModel.getCustomViewList().get(i));
                    }
                }
            }
        });
        // Same flow as the name observer, but each bean gives both the tab name and the icon tab
        // from addCommunityTab.
        mViewModel.getCategoryWithIconResult().observe(this, new Observer<List<CategoryWithIconBean>>() {
            @Override
            public void onChanged(List<CategoryWithIconBean> categoryWithIconBeanList) {
                List<Fragment> fragmentList = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (CategoryWithIconBean bean : categoryWithIconBeanList) {
                    names.add(bean.name);
                    addCommunityTab(bean);
                    CommunityRepertoryFragment item = new CommunityRepertoryFragment();
                    fragmentList.add(item);
                }
                mViewModel.setTabNames(names);
                mViewModel.setFragments(fragmentList);
                pageAdapter.setFragments(mViewModel.getFragments());
                pageAdapter.setTabNames(mViewModel.getTabNames());
                viewPager.setAdapter(pageAdapter);
                tabLayout.setupWithViewPager(viewPager);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    if(tabLayout.getTabAt(i) != null) {
                        tabLayout.getTabAt(i).setCustomView(mViewModel.getCustomViewList().get(i));
                    }
                }
            }
        });
        mViewModel.getSearchResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {
                // True means the shared list holds new matches; false switches to the empty page,
                // e.g. a query with no results.
                if(isSuccess) {
                    resultAdapter.notifyDataSetChanged();
                } else {
                    showSearchResultPage(true, true);
                }
            }
        });
        // Starts on the board: neither the result list nor the empty page is shown.
        showSearchResultPage(false, false);
        mViewModel.getAllCategoryWithIcon();
        searchKeyboardReg();
        search();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up button closes the host activity, returning RESULT_OK with an empty
        // intent.
        if(item.getItemId() == android.R.id.home){
            //将Activity状态编码传递给上一个Activity
            Intent iNewData = new Intent();
            getActivity().setResult(Activity.RESULT_OK, iNewData);
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // Bounded by the custom views, not by tabLayout, so only tabs built through addTab or
        // addCommunityTab are styled.
        int tabCount = mViewModel.getCustomViewList().size();
        //这里的colorIcon就是带颜色的图片，graIcon就是灰色的icon
        List<CategoryWithIconBean> beanList = mViewModel.getCategoryWithIconResult().getValue();
        for(int i = 0; i < tabCount; i++) {
            View mCustomView = mViewModel.getCustomViewList().get(i);
            ImageView tabIcon = mCustomView.findViewById(R.id.community_icon);
            TextView tabTitle = mCustomView.findViewById(R.id.community_title);
            RelativeLayout tabIconBg = mCustomView.findViewById(R.id.community_icon_bg);
            // Tabs past the end of the icon bean list, or all tabs while no beans are loaded, are
            // left as they are.
            if(beanList != null && beanList.size() > i) {
                CategoryWithIconBean communityBean = beanList.get(i);
                if(i == tab.getPosition()) {
                    // With no fragment list set yet, the selected tab is neither queried nor
                    // restyled.
                    if(mViewModel.getFragments() != null) {
                        ((CommunityRepertoryFragment) mViewModel.getFragments().get(i)).queryCommunity(tabTitle.getText().toString());
                        tabTitle.setTextColor(0xFFF05846);
                        tabTitle.getPaint().setFakeBoldText(true);
                        GlideHelper.setImgSrcUrlWithRefererHeader(communityBean.colorIcon, tabIcon);
                        tabIconBg.setBackground(ResourceUtils.getDrawable(getActivity(), R.drawable.bg_ffecea_circle));
                    }
                } else {
                    tabTitle.setTextColor(0xFF666666);
                    tabTitle.getPaint().setFakeBoldText(false);
                    GlideHelper.setImgSrcUrlWithRefererHeader(communityBean.grayIcon, tabIcon);
                    tabIconBg.setBackground(ResourceUtils.getDrawable(getActivity(), R.drawable.bg_cccccc_circle));
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Appending to the custom view list here keeps its order equal to the tab order that the
     * observers and onTabSelected rely on.
     */
    public void addCommunityTab(CategoryWithIconBean communityBean) {
        View mCommunityView = getCommunityTabView(communityBean);
        mViewModel.getCustomViewList().add(mCommunityView);
        tabLayout.addTab(tabLayout.newTab().setCustomView(mCommunityView));
    }
    public View getCommunityTabView(CategoryWithIconBean communityBean) {
        // Every tab starts in the unselected look, with the gray icon rounded by 5, until
        // onTabSelected highlights one.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.community_tab_item,null);
        ImageView tabIcon = tabView.findViewById(R.id.community_icon);
        TextView tabTitle = tabView.findViewById(R.id.community_title);
        GlideHelper.setRoundImgUrlWithRefererHeader(communityBean.grayIcon, tabIcon, 5);
        tabTitle.setText(communityBean.name);
        return tabView;
    }

    public void addTab(String itemStr) {
        // Sizes for the indicator line under the title: 25 dp wide and 3 dp tall, converted to
        // pixels for this screen.
        int size = ToolUtil.dip2px(getContext(), 25);
        int height = ToolUtil.dip2px(getContext(), 3);
        View mCustomView = getTabView(getContext(), itemStr, size, height, 16);
        mViewModel.getCustomViewList().add(mCustomView);
        tabLayout.addTab(tabLayout.newTab().setCustomView(mCustomView));
    }

    public static View getTabView(Context context, String title
            , int lineWidth, int lineHeight, int textSize) {

        View tabView = LayoutInflater.from(context).inflate(R.layout.custom_tab_item,null);
        TextView mainTitle  = tabView.findViewById(R.id.tab_item_text);
        // A width of 0 or less leaves the layout's own indicator size as it is.
        if(lineWidth > 0) {
            View line = tabView.findViewById(R.id.tab_item_indicator);
            ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
            layoutParams.width = lineWidth;
            layoutParams.height = lineHeight;
            line.setLayoutParams(layoutParams);
        }
        mainTitle.setText(title);
        return tabView;
    }

    public void showSearchLayout(boolean isSearch) {
        // Switches the header between the discover bar and the search bar; the soft keyboard is
        // raised only when entering search.
        if (isSearch) {
            discoverLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            ToolUtil.showSoftKey(searchView);
        } else {
            discoverLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        }
    }

    public void showSearchResultPage(boolean isSearch, boolean isEmpty) {
        // Three states: not searching shows the board; searching shows the result list, or the
        // empty page when isEmpty is set.
        if(isSearch) {
            if(isEmpty) {
                boardLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.GONE);
                defaultPageLayout.setVisibility(View.VISIBLE);
            } else {
                boardLayout.setVisibility(View.GONE);
                searchResultLayout.setVisibility(View.VISIBLE);
                defaultPageLayout.setVisibility(View.GONE);
            }
        } else {
            boardLayout.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
            defaultPageLayout.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.discover)
    public void discover() {
        showSearchLayout(true);
    }

    public void searchKeyboardReg() {
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Blank text runs no search, yet the action still counts as handled. The keyboard
                // closes on this key only, not on the searches run while typing.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = searchView.getText().toString();
                    if (!content.isEmpty()) {
                        ToolUtil.closeKeyBoard(searchView, getContext());
                        showSearchResultPage(true, false);
                        mViewModel.search(content);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.canel_search)
    public void cancelSearch() {
        // Clearing the text fires onTextChanged with an empty string, which returns the screen to
        // the board.
        searchView.setText("");
    }

    public void search() {
        /** 设置只有一个字就开始查询*/
        searchView.setThreshold(1);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit runs a new search, e.g. typing "ab" searches "a" and then "ab";
                // deleting back to empty shows the board again.
                String content = charSequence.toString();
                if (content.isEmpty()) {
                    showSearchResultPage(false, false);
                } else {
                    showSearchResultPage(true, false);
                    mViewModel.search(content);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
