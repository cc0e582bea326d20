/*
 * Shows one community named by the "name" argument, with a join button and pull-to-refresh paging
 * of its articles. onActivityCreated seeds CommnityDetailViewModel with the name, the join flag
 * and the user's account, sets up both lists, registers the observers and then starts three
 * requests. Results return through the view model's LiveData, and observes() applies them to the
 * views. Join state lives in the view model and updateJoinView reads it; a successful join or exit
 * fetches the detail again so the member count and avatars follow.
 */
package com.norrolix.suishi.ui.commnitydetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.CommunityFollowUsersActivity;
import com.norrolix.suishi.PublishCommunityActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.PopupDialogs;
import com.norrolix.suishi.interfaces.CommunityRelationInterface;
import com.norrolix.suishi.model.CommunityArticleItemBean;
import com.norrolix.suishi.model.CommunityDetailBean;
import com.norrolix.suishi.ui.communityrepertory.CommunityOptResult;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

/**
 * 圈子详情: the community's picture, name, description, member count and first members, the
 * user's join state, and the community's articles with paging.
 */
public class CommnityDetailFragment extends Fragment implements CommunityRelationInterface {

    /**
     * Holds the name, account, join state and the member list the avatar adapter shows.
     */
    private CommnityDetailViewModel mViewModel;
    private View rootView;
    /**
     * Used here only to read the logged-in user's account.
     */
    private ApplicationViewModel appModel;
    private CommunityRecyViewAdapter communityAdapter;
    private CommunityDetailAdapter communityDetailAdapter;

    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.community_list)
    RecyclerView communityView;
    @BindView(R.id.community_detail_list)
    RecyclerView communityDetailView;
    @BindView(R.id.head)
    ImageView headView;
    @BindView(R.id.nickname)
    TextView nicknameView;
    @BindView(R.id.comment)
    TextView commentView;
    @BindView(R.id.join_people)
    TextView numberOfPeopleView;
    @BindView(R.id.add)
    Button addView;
    @BindView(R.id.community_layout)
    View headLayout;

    /**
     * A join of 1 means the user has already joined; any other value means not joined.
     */
    public static CommnityDetailFragment newInstance(String name, int join) {
        CommnityDetailFragment fragment = new CommnityDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("join", join);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept so ButterKnife can bind it in onActivityCreated.
        rootView = inflater.inflate(R.layout.commnity_detail_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the home button.
        setHasOptionsMenu(true);
        // Must run before any bound view is touched below.
        ButterKnife.bind(this, rootView);
        mViewModel = ViewModelProviders.of(this).get(CommnityDetailViewModel.class);
        appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);

        Bundle bundle = getArguments();
        // The arguments come from newInstance; a fragment made without them has a null bundle
        // here.
        String name = bundle.getString("name");
        mViewModel.setName(name);
        mViewModel.setJoinState(bundle.getInt("join") == 1);
        // The account must be set before join or exit, since both pass getAccount.
        mViewModel.setAccount(appModel.getUserSelfInfo().getAccount());

        // The host activity must be a BaseActivity or the cast throws.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = baseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbarTitle.setText(name);
        toolbarTitle.getPaint().setFakeBoldText(true);
        nicknameView.setText(name);
        nicknameView.getPaint().setFakeBoldText(true);
        // The button first reflects the argument flag, until the server relation arrives.
        updateJoinView();

        // 成员头像
        communityAdapter = new CommunityRecyViewAdapter(mViewModel.getCommunityListBeans());
        communityView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        communityView.setAdapter(communityAdapter);

        // 圈子文章
        communityDetailAdapter = new CommunityDetailAdapter(null);
        communityDetailAdapter.setName(name);
        communityDetailAdapter.setCommunityRelationInterface(this);
        communityDetailView.setLayoutManager(new LinearLayoutManager(getContext()));
        communityDetailView.setAdapter(communityDetailAdapter);
        // Keeps the article list from scrolling on its own inside the page.
        communityDetailView.setNestedScrollingEnabled(false);

        // Observers are registered before the three requests below start.
        observes();

        mViewModel.getCommunityDetailData(name);
        mViewModel.queryCommunityRelation();
        mViewModel.dropDownArticle();
    }

    private void observes() {
        mViewModel.getDetailReuslt().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // The Boolean is ignored and the bean is read from the view model; a null bean
                // leaves the views unchanged.
                CommunityDetailBean bean = mViewModel.getDetailBean();
                if (bean == null) {
                    return;
                }
                GlideHelper.setRoundImgUrlWithRefererHeader(bean.getImg(), headView, 5);
                nicknameView.setText(bean.getName());
                commentView.setText(bean.getDesc());
                // An fnum of 12 shows "12人加入".
                numberOfPeopleView.setText(bean.getFnum() + "人加入");
                // Clearing first makes each fetch replace the members instead of appending; null
                // users leaves the list empty.
                mViewModel.getCommunityListBeans().clear();
                if (bean.getUsers() != null) {
                    mViewModel.getCommunityListBeans().addAll(bean.getUsers());
                }
                communityAdapter.notifyDataSetChanged();
            }
        });

        mViewModel.getRelationResult().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer relation) {
                // Only a relation of 1 counts as joined.
                mViewModel.setJoinState(relation == 1);
                updateJoinView();
            }
        });

        mViewModel.getArticle().observe(this, new Observer<List<CommunityArticleItemBean>>() {
            @Override
            public void onChanged(List<CommunityArticleItemBean> articles) {
                // The flag picks append or replace: a load more adds the page to the current list
                // and a refresh replaces it.
                boolean loadMore = mViewModel.getLoadMoreArticle();
                if (articles != null) {
                    // If no list exists yet, a load-more page is set as the list instead of
                    // appended.
                    if (loadMore && communityDetailAdapter.getCommunityDetailBeanList() != null) {
                        communityDetailAdapter.getCommunityDetailBeanList().addAll(articles);
                    } else {
                        communityDetailAdapter.setCommunityDetailBeanList(articles);
                    }
                    communityDetailAdapter.notifyDataSetChanged();
                }
                // The indicator is stopped even when articles is null, so a failed request does
                // not leave it spinning.
                if (loadMore) {
                    pullToRefreshLayout.finishLoadMore();
                } else {
                    pullToRefreshLayout.finishRefresh();
                }
            }
        });

        // 加入、退出后重新取圈子信息，成员数和成员头像随之更新
        mViewModel.getJoinCommunityResult().observe(this, new Observer<CommunityOptResult>() {
            @Override
            public void onChanged(CommunityOptResult result) {
                // Any data other than JOIN_SUCCESS shows a toast and leaves the join state
                // unchanged.
                if (result.getData() != CommnityDetailViewModel.JOIN_SUCCESS) {
                    Toast.makeText(getContext(), "加入圈子失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                mViewModel.setJoinState(true);
                updateJoinView();
                mViewModel.getCommunityDetailData(mViewModel.getName());
            }
        });

        mViewModel.getExitCommunityResult().observe(this, new Observer<CommunityOptResult>() {
            @Override
            public void onChanged(CommunityOptResult result) {
                // Any data other than EXIT_SUCCESS shows a toast and leaves the user joined.
                if (result.getData() != CommnityDetailViewModel.EXIT_SUCCESS) {
                    Toast.makeText(getContext(), "取消加入圈子失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                mViewModel.setJoinState(false);
                updateJoinView();
                mViewModel.getCommunityDetailData(mViewModel.getName());
            }
        });

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // refresh and loadMore map to dropDownArticle and dropUpArticle; the article
                // observer tells them apart with getLoadMoreArticle.
                mViewModel.dropDownArticle();
            }

            @Override
            public void loadMore() {
                mViewModel.dropUpArticle();
            }
        });
    }

    private void updateJoinView() {
        // Only the text changes; the button stays clickable in both states.
        addView.setText(mViewModel.isJoinState() ? "已加入" : "加入");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.add)
    public void joinCommunity() {
        // The button toggles: a joined user exits and any other joins. The state flips only when
        // the matching observer sees success.
        if (mViewModel.isJoinState()) {
            mViewModel.exitCommunity(mViewModel.getName(), mViewModel.getAccount());
        } else {
            mViewModel.joinCommunity(mViewModel.getName(), mViewModel.getAccount());
        }
    }

    @OnClick(R.id.more_wrap)
    public void toUsersCommunity() {
        // The "category" extra carries the community name.
        Intent intent = new Intent(getActivity(), CommunityFollowUsersActivity.class);
        intent.putExtra("category", mViewModel.getName());
        startActivity(intent);
    }

    @OnClick(R.id.publish)
    public void publish() {
        Intent intent = new Intent(getActivity(), PublishCommunityActivity.class);
        intent.putExtra("category", mViewModel.getName());
        startActivity(intent);
    }

    /**
     * isCollect is the current state, so true cancels and false collects. Each call observes a new
     * LiveData owned by this fragment.
     */
    @Override
    public void collectRelation(boolean isCollect, String articleId, int position) {
        if (isCollect) {
            mViewModel.cancelCollect(articleId, position).observe(this, result -> {
                // A false result means the article was already in the requested state.
                if (result.getReuslt())
                    PopupDialogs.toastCollectBox(getContext(), "取消收藏");
                else
                    Toast.makeText(getContext(), "取消收藏过了", Toast.LENGTH_SHORT).show();
            });
        } else {
            mViewModel.collect(articleId, position).observe(this, result -> {
                if (result.getReuslt())
                    PopupDialogs.toastCollectBox(getContext(), "收藏成功");
                else
                    Toast.makeText(getContext(), "已经收藏了", Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    public void likeRelation(boolean isLike, String articleId, int position) {
        // isLike is the current state, so true unlikes and false likes; a success shows nothing,
        // and only a false result shows a toast.
        if (isLike) {
            mViewModel.unlike(articleId, position).observe(this, result -> {
                if (!result.getReuslt())
                    Toast.makeText(getContext(), "已经取消点赞了", Toast.LENGTH_SHORT).show();
            });
        } else {
            mViewModel.like(articleId, position).observe(this, result -> {
                if (!result.getReuslt())
                    Toast.makeText(getContext(), "已经点赞过了", Toast.LENGTH_SHORT).show();
            });
        }
    }
}
