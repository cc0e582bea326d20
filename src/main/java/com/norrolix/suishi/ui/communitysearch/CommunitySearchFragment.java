/*
 * Runs a community search screen where a keyword typed in an autocomplete box is searched when the
 * keyboard's search action fires, the search button is clicked or a recent-keyword label is
 * tapped. The view model's result is turned into adapter beans on a worker thread and then shown
 * in three lists (communities, users, articles) on the UI thread. The keyword is then saved, and
 * the article authors' details are fetched in one batch and merged into the article beans. When
 * the box is empty, the saved recent keywords are shown instead, as buttons in a flow layout. Like
 * and collect taps from the article list come back through CommunityRelationInterface and go to
 * the view model's article action repository.
 */
package com.norrolix.suishi.ui.communitysearch;

import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nex3z.flowlayout.FlowLayout;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.PopupDialogs;
import com.norrolix.suishi.control.SpacesItemDecoration;
import com.norrolix.suishi.entitys.RecentKeyword;
import com.norrolix.suishi.interfaces.CommunityRelationInterface;
import com.norrolix.suishi.model.ArticlesSearch;
import com.norrolix.suishi.model.CommunityItemBean;
import com.norrolix.suishi.model.CommunityRepBean;
import com.norrolix.suishi.model.FollowCommunityBean;
import com.norrolix.suishi.model.UserSearch;
import com.norrolix.suishi.ui.community.CollectOptResult;
import com.norrolix.suishi.ui.community.HSpacesItemDecoration;
import com.norrolix.suishi.ui.community.LikeOptResult;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.ThreadPoolUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CommunityRelationInterface so that the article adapter can report like and collect
 * taps back to likeRelation and collectRelation.
 */
public class CommunitySearchFragment extends Fragment implements CommunityRelationInterface {

    /**
     * Scoped to this fragment by ViewModelProviders.of(this) and set in onActivityCreated; every
     * search, keyword read, author lookup and like or collect goes through it.
     */
    CommunitySearchViewModel mViewModel;


    @BindView(R.id.c_list)
    RecyclerView communityView;
    @BindView(R.id.user_list)
    RecyclerView userView;
    @BindView(R.id.dynamic_list)
    RecyclerView dynamicView;
    /**
     * The three adapters are created in onActivityCreated, and search() replaces their data on the
     * UI thread.
     */
    CommunitySResultAdapter communityAdapter;
    CommunitySUserAdapter userAdapter;
    CommunitySDynamicAdapter dynamicAdapter;

    @BindView(R.id.anto_search_box)
    AutoCompleteTextView searchTextView;
    @BindView(R.id.flow_layout)
    RelativeLayout flowLayout;
    @BindView(R.id.search_result_layout)
    View searchLayout;
    @BindView(R.id.community_container)
    View communityLayout;
    @BindView(R.id.user_container)
    View userLayout;
    @BindView(R.id.recent_flow)
    FlowLayout recentFlow;
    @BindView(R.id.c_title)
    TextView communityTitleView;
    @BindView(R.id.user_title)
    TextView userTitleView;
    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Kept from onCreateView because the views are bound later, in onActivityCreated.
     */
    private View rootView;


    public static CommunitySearchFragment newInstance() {
        return new CommunitySearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.community_search_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Must come before the adapters because communityAdapter is given mViewModel.
        mViewModel = ViewModelProviders.of(this).get(CommunitySearchViewModel.class);
        ButterKnife.bind(this, rootView);
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // The up arrow's click arrives as android.R.id.home in onOptionsItemSelected, which is
            // only called because setHasOptionsMenu(true) was set above.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        communityTitleView.getPaint().setFakeBoldText(true);
        userTitleView.getPaint().setFakeBoldText(true);
        // Suggestions may start after a single typed character.
        searchTextView.setThreshold(1);

        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box brings back the recent-keyword pane; typing text never shows
                // results by itself, only search() does.
                if (s.toString().isEmpty()) {
                    switchShowPage(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts with a null list; the list is supplied later by setCommunityRepBeanList in
        // search().
        communityAdapter = new CommunitySResultAdapter(null, mViewModel, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        communityView.setHasFixedSize(true);
        communityView.setLayoutManager(layoutManager);
        //设置adapter
        communityView.setAdapter(communityAdapter);
        //去掉RecyclerView的滚动事件
        communityView.setNestedScrollingEnabled(false);
        userAdapter = new CommunitySUserAdapter();
        LinearLayoutManager userlayoutManager = new LinearLayoutManager(getContext());
        userView.setHasFixedSize(true);
        // The user list scrolls sideways, with 17 dp between items converted to pixels.
        userlayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        userView.addItemDecoration(new HSpacesItemDecoration(ToolUtil.dip2px(getContext(), 17)));
        userView.setLayoutManager(userlayoutManager);
        userView.setAdapter(userAdapter);

        dynamicAdapter = new CommunitySDynamicAdapter();
        // Article like and collect taps are routed to this fragment.
        dynamicAdapter.setCommunityRelationInterface(this);
        LinearLayoutManager dynamiclayoutManager = new LinearLayoutManager(getContext());
        dynamicView.setHasFixedSize(true);
        dynamicView.setLayoutManager(dynamiclayoutManager);
        dynamicView.addItemDecoration(new SpacesItemDecoration(ToolUtil.dip2px(getContext(), 7)));
        dynamicView.setAdapter(dynamicAdapter);
        dynamicView.setNestedScrollingEnabled(false);
        searchKeyboardReg();
        questData();
        // Both pull gestures only close their indicator; no data is reloaded.
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                CommunitySearchFragment.this.pullDown();
            }

            @Override
            public void loadMore() {
                CommunitySearchFragment.this.pullUp();
            }
        });
    }

    /**
     * Reads the recent keywords on a worker thread, then attaches the observer on the UI thread,
     * because LiveData.observe must be called on the main thread. Each emission rebuilds the label
     * row with one button per keyword.
     */
    public void questData() {
        ThreadPoolUtil.delayExeInOtherThread(() -> {
            mViewModel.keywordLiveData = mViewModel.getRecentKeyword();
            getActivity().runOnUiThread(() -> {
                mViewModel.keywordLiveData.observe(this, (List<RecentKeyword> recentKeywords) -> {
                    // Clearing first keeps a repeated emission from adding the labels twice.
                    recentFlow.removeAllViews();

                    for (RecentKeyword r : recentKeywords) {
                        addRecentKeywordLable(r.keyword.getKeyword());
                    }
                });
            });
        }, 0);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 切换显示内容
     *
     * @param isShowSearch 是否显示搜索结果
     */
    public void switchShowPage(boolean isShowSearch) {
        // Exactly one of the two panes is visible after each call.
        if (isShowSearch) {
            searchLayout.setVisibility(View.VISIBLE);
            flowLayout.setVisibility(View.GONE);
        } else {
            flowLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 结束下拉刷新
     */
    private void pullDown() {
        // Posted to the UI thread before touching the refresh layout's views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 结束上拉加载
     */
    private void pullUp() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 给搜索框注册键盘响应
     */
    public void searchKeyboardReg() {
        searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; returning false lets every other
                // action keep its default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reached from the button bound to R.id.search, from the keyboard's search action and from
     * recent-keyword labels.
     */
    @OnClick(R.id.search)
    void search() {
        // The text is used as typed, with no trimming or empty check, so an empty box is searched
        // too.
        String keyword = searchTextView.getText().toString();
        // The result is delivered on the main thread, so the bean conversion below is moved to a
        // worker thread and only the view updates go back to the UI thread.
        mViewModel.search(keyword).observe(this, (CommunitySearchViewModel.SearchData searchData) -> {
            //更新界面
            ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
                @Override
                public void run() {
                    List<CommunityItemBean> communityItemBeans = new ArrayList<>();
                    // Each user result becomes a CommunityItemBean: the account is copied, nick
                    // becomes the name and avatar becomes the image.
                    for (UserSearch u : searchData.getUserSearchList()) {
                        CommunityItemBean communityItemBean = new CommunityItemBean();
                        communityItemBean.setAccount(u.getAccount());
                        communityItemBean.setName(u.getNick());
                        communityItemBean.setImage(u.getAvatar());
                        communityItemBeans.add(communityItemBean);
                    }
                    List<FollowCommunityBean> follows = new ArrayList<>();
                    // Article beans start without author name, avatar or bio; processInfos fills
                    // these in later on the same objects.
                    for (ArticlesSearch a : searchData.getArticleList()) {
                        FollowCommunityBean follow = new FollowCommunityBean();
                        follow.setId(a.getId());
                        follow.setAccount(a.getAccount());
                        follow.setContent(a.getContent());
                        follow.setImgs(a.getImgs());
                        follow.setLike(a.getLike());
                        follow.setFollow(a.getFollow());
                        follow.setReply(a.getReply());
                        follows.add(follow);
                    }
                    List<CommunityRepBean> communityRepBeans = new ArrayList<>();
                    communityRepBeans.addAll(searchData.getCommunityList());
                    // Null once the search screen has been left; the results are then dropped.
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        // The user and community sections are hidden when they have no results,
                        // but the article list is always replaced, even with an empty list.
                        if (!communityItemBeans.isEmpty()) {
                            userLayout.setVisibility(View.VISIBLE);
                            userAdapter.setCommunityListBeans(communityItemBeans);
                            userAdapter.notifyDataSetChanged();
                        } else {
                            userLayout.setVisibility(View.GONE);
                        }
                        dynamicAdapter.setFollowCommunityBeanList(follows);
                        dynamicAdapter.notifyDataSetChanged();
                        if (!communityRepBeans.isEmpty()) {
                            communityLayout.setVisibility(View.VISIBLE);
                            communityAdapter.setCommunityRepBeanList(communityRepBeans);
                            communityAdapter.notifyDataSetChanged();
                        } else {
                            communityLayout.setVisibility(View.GONE);
                        }
                        // Results are shown only after all adapters have their data, and the
                        // keyword is saved only once a search result has arrived.
                        switchShowPage(true);
                        //保存搜索关键词
                        mViewModel.saveKeyword(keyword);
                    });
                    // Joins the article accounts with commas, for example "a1","b2" gives
                    // "a1,b2,", and the trailing comma is removed below to give "a1,b2".
                    StringBuilder accountIds = new StringBuilder();
                    for(String s : searchData.getAccountArticles()){
                        accountIds.append(s).append(",");
                    }
                    // With no accounts, no batch lookup runs and the articles keep empty author
                    // fields.
                    if (accountIds.length() > 0) {
                        accountIds.deleteCharAt(accountIds.length()-1);
                        //批量查询用户信息
                        MutableLiveData<List<FollowCommunityBean>> followsLiveData = queryAccountInfos(accountIds.toString(), follows);
                        //在主线程监听结果并更新列表
                        activity.runOnUiThread(
                                () -> followsLiveData.observe(CommunitySearchFragment.this,
                                        (List<FollowCommunityBean> followCommunityBeans) -> {
                                            dynamicAdapter.setFollowCommunityBeanList(followCommunityBeans);
                                            dynamicAdapter.notifyDataSetChanged();
                                        }));
                    }
                }
            }, 0);
        });
    }

    /**
     * Requests the author details for a comma-separated account list, and each emission is merged
     * into follows by processInfos. The observer is attached directly when already on the main
     * looper, otherwise through runOnUiThread, because observe must run on the main thread. The
     * returned LiveData is empty until processInfos posts to it.
     */
    public MutableLiveData<List<FollowCommunityBean>> queryAccountInfos(String accounts, List<FollowCommunityBean> follows) {
        MutableLiveData<List<CommunitySearchViewModel.UserInfos.Info>> infos = mViewModel.getBatchUserInfoes(accounts);
        MutableLiveData<List<FollowCommunityBean>> result = new MutableLiveData<>();
        boolean isMainlooper = Looper.myLooper() == Looper.getMainLooper();
        if (isMainlooper) {
            infos.observe(this, (List<CommunitySearchViewModel.UserInfos.Info> infoList) -> processInfos(infoList, follows, result));
        } else {
            getActivity().runOnUiThread(() -> infos.observe(this, (List<CommunitySearchViewModel.UserInfos.Info> infoList) -> processInfos(infoList, follows, result)));
        }
        return result;
    }

    /**
     * Matching runs on a worker thread, and postValue hands the result back to the main thread.
     * Each info fills every follow with the same account, so all articles of an author get the
     * author fields. A follow with a null account would throw here.
     */
    private MutableLiveData<List<FollowCommunityBean>> processInfos(List<CommunitySearchViewModel.UserInfos.Info> infos, List<FollowCommunityBean> follows, MutableLiveData<List<FollowCommunityBean>> result) {
        ThreadPoolUtil.delayExeInOtherThread(() -> {
            for (CommunitySearchViewModel.UserInfos.Info infoItem : infos) {
                for (FollowCommunityBean f : follows) {
                    if (f.getAccount().equals(infoItem.getId())) {
                        f.setAimg(infoItem.getImg());
                        f.setName(infoItem.getNick());
                        f.setBio(infoItem.getBio());
                    }
                }
            }
            result.postValue(follows);
        }, 10);
        return result;
    }

    public void addRecentKeywordLable(String keywordString) {
        // Inflated without a parent; the label is attached to recentFlow at the end of this
        // method.
        View searchLabelItem = LayoutInflater.from(getContext()).inflate(R.layout.select_label_item, null);
        Button labelButton = searchLabelItem.findViewById(R.id.label);
        labelButton.setText(keywordString);
        // Tapping a label copies its text into the search box and searches it right away.
        labelButton.setOnClickListener(view -> {
            String buttonContent = ((Button) view).getText().toString();
            searchTextView.setText(buttonContent);
            search();
        });
        recentFlow.addView(searchLabelItem);
    }

    @Override
    public void collectRelation(boolean isCollected, String articleId, int position) {
        if (isCollected) {
            mViewModel.getArticleActionRepository().cancelCollect(articleId, position).observe(this, (CollectOptResult collectOptResult) -> {
                if (collectOptResult.getReuslt()) {
                    PopupDialogs.toastCollectBox(getContext(), "取消收藏");
                } else {
                    Toast.makeText(getContext(), "取消收藏过了", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            mViewModel.getArticleActionRepository().collect(articleId, position).observe(this, (CollectOptResult collectOptResult) -> {
                if (collectOptResult.getReuslt()) {
                    PopupDialogs.toastCollectBox(getContext(), "收藏成功");
                } else {
                    Toast.makeText(getContext(), "已经收藏了", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void likeRelation(boolean isLiked, String articleId, int position) {
        if (isLiked) {
            mViewModel.getArticleActionRepository().unlike(articleId, position).observe(this, (LikeOptResult likeOptResult) -> {
                if (!likeOptResult.getReuslt()) {
                    Toast.makeText(getContext(), "已经取消点赞了", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            mViewModel.getArticleActionRepository().like(articleId, position).observe(this, (LikeOptResult likeOptResult) -> {
                if (!likeOptResult.getReuslt()) {
                    Toast.makeText(getContext(), "已经点赞过了", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
