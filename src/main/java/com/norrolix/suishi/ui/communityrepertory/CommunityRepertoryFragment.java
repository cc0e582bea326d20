/*
 * Lists the communities of a category and forwards join or leave taps from its adapter to the
 * ViewModel's repository. onActivityCreated binds the views, creates both ViewModels and the
 * adapter, and observes the query result to replace the list. It then runs any category queued
 * earlier, sets the account and registers the join and leave result observers and the pull
 * listener. queryCommunity may be called before the view exists; the category is kept and run once
 * the ViewModel is created. Join and leave outcomes arrive through repository LiveData, and a
 * failed outcome only shows a toast.
 */
package com.norrolix.suishi.ui.communityrepertory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.R;
import com.norrolix.suishi.interfaces.OnCommunityClickListener;
import com.norrolix.suishi.model.CommunityRepBean;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

/**
 * 选择圈子列表Fragment.
 */
public class CommunityRepertoryFragment extends Fragment implements OnCommunityClickListener {

    private CommunityRepertoryViewModel mViewModel;

    private View rootView;

    private CommunityRepAdapter communityRepAdapter;

    /**
     * Scoped to this fragment; it supplies the account that join and leave requests send.
     */
    ApplicationViewModel appModel;

    /**
     * Holds a category requested before onActivityCreated created mViewModel.
     */
    private String delayCategory;

    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.community_list)
    RecyclerView communityView;

    public static CommunityRepertoryFragment newInstance() {
        return new CommunityRepertoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.community_repertory_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ButterKnife.bind(this, rootView);
        mViewModel = ViewModelProviders.of(this).get(CommunityRepertoryViewModel.class);
        // getUserSelfInfo below must return non-null, or setting the account throws.
        appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);

        communityRepAdapter = new CommunityRepAdapter(null);
        communityRepAdapter.setOnCommunityClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        communityView.setHasFixedSize(true);
        communityView.setLayoutManager(layoutManager);
        communityView.setAdapter(communityRepAdapter);
        // Nested scrolling is turned off so the list does not scroll nested inside the
        // pull-to-refresh layout.
        communityView.setNestedScrollingEnabled(false);

        // Tied to the view lifecycle, so the observer is removed when the view is destroyed.
        mViewModel.getQuestCommunityAllDataResult().observe(getViewLifecycleOwner(), new Observer<List<CommunityRepBean>>() {
            @Override
            public void onChanged(List<CommunityRepBean> communityRepBeanList) {

                communityRepAdapter.setCommunityRepBeanList(communityRepBeanList);
                communityRepAdapter.notifyDataSetChanged();
            }
        });

        // The queued query runs after the result observer exists, so its result reaches the
        // adapter.
        if (delayCategory != null) {
            queryCommunity(delayCategory);
        }

        // joinCommunityEvent and exitCommunityEvent read this account back from the ViewModel.
        mViewModel.setAccount(appModel.getUserSelfInfo().getAccount());
        observes();
    }

    public void observes() {
        mViewModel.getCommunityArticleRepository().getExitCommunityResult().observe(getViewLifecycleOwner(), new Observer<CommunityOptResult>() {
            @Override
            public void onChanged(CommunityOptResult result) {
                // Any data other than 1 counts as a failure; the adapter's already flipped label
                // is left as it is.
                if (result.getData() != 1) {
                    Toast.makeText(getContext(), "取消加入圈子失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mViewModel.getCommunityArticleRepository().getJoinCommunityResult().observe(getViewLifecycleOwner(), new Observer<CommunityOptResult>() {
            @Override
            public void onChanged(CommunityOptResult result) {
                if (result.getData() != 1) {
                    Toast.makeText(getContext(), "加入圈子失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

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

    /**
     * A null mViewModel means onActivityCreated has not run yet, so the category is queued for it.
     */
    public void queryCommunity(String category) {
        if (mViewModel == null) {
            this.delayCategory = category;
            return;
        }
        // A later call replaces the category and reloads from the first page.
        mViewModel.setCategory(category);
        mViewModel.dropDownRepertory();
    }

    private void pullDown() {
        // With no host activity the pull is dropped and the indicator keeps spinning.
        if (null == getActivity()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViewModel.dropDownRepertory();
                // The indicator stops right after the request starts; rows arrive through the
                // query-result observer.
                pullToRefreshLayout.finishRefresh();
            }
        });
    }

    private void pullUp() {
        if (null == getActivity()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads the next page; the result arrives through the same query-result observer.
                mViewModel.dropUpRepertory();
                pullToRefreshLayout.finishLoadMore();
            }
        });
    }


    @Override
    public void exitCommunityEvent(String communityName, int position) {
        // The outcome is reported through getExitCommunityResult, which observes() watches.
        mViewModel.getCommunityArticleRepository().exitCommunity(communityName, mViewModel.getAccount());
    }

    @Override
    public void joinCommunityEvent(String communityName, int position) {
        // The outcome is reported through getJoinCommunityResult, which observes() watches.
        mViewModel.getCommunityArticleRepository().joinCommunity(communityName, mViewModel.getAccount());
    }
}
