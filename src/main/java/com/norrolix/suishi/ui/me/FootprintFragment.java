/*
 * Shows a post history list, either the signed-in user's own or another account's, chosen by
 * whether the account argument is empty. onActivityCreated builds the ViewModel, passes the
 * account to the repository, sets up or hides the toolbar, creates the adapter, wires
 * pull-to-refresh and starts the first load. A pull down replaces the adapter's list with data
 * from dropDownHistory and resets the month-header state. A pull up appends rows from
 * dropUpHistory. The empty page is shown when a refresh yields null.
 */
package com.norrolix.suishi.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.R;
import com.norrolix.suishi.model.FootprintBean;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

public class FootprintFragment extends Fragment {
    /**
     * An empty value means the user's own posts and a non-empty one means another account's. It is
     * read from the arguments in onCreate and is dereferenced from onActivityCreated on.
     */
    private String account;
    private View rootView;
    @BindView(R.id.foot_list) RecyclerView footprintView;
    @BindView(R.id.pull_refresh) PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.default_layout) View defaultLayout;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    private FootViewModel mViewModel;
    private FootAdapter footAdapter;
    /**
     * Empty-page texts: the first is for the user's own list and the second for another user's.
     */
    private static final String slogan = "去发布您的第一篇帖子吧";
    private static final String slogan2 = "他还没有发布帖子哟";

    public FootprintFragment() {
    }
    /**
     * The account goes into the arguments bundle so it is restored when the fragment is recreated.
     */
    public static FootprintFragment newInstance(String account) {
        FootprintFragment fragment = new FootprintFragment();
        Bundle args = new Bundle();
        args.putString("account",account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = getArguments().getString("account");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_footprint, container, false);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment, so its repository persists across recreation.
        mViewModel = ViewModelProviders.of(this).get(FootViewModel.class);
        mViewModel.getPersonalCentralRepository().setOtherAccount(account);
        // An empty account selects own-history mode: a toolbar with a back arrow, the own
        // empty-page text and clickable rows.
        boolean isOtherUser = !account.isEmpty();
        TextView slogan = defaultLayout.findViewById(R.id.slogan);
        if(!isOtherUser) {
            setHasOptionsMenu(true);
            // The host activity must be a BaseActivity for this cast to succeed.
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.setSupportActionBar(toolbar);
            ActionBar actionBar = baseActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
            }
            toolbarTitle.setText("我的足迹");
            toolbarTitle.getPaint().setFakeBoldText(true);
            slogan.setText(FootprintFragment.slogan);
        }else{
            toolbar.setVisibility(View.GONE);
            slogan.setText(FootprintFragment.slogan2);
        }
        // The adapter gets the same flag, so rows in another user's list do not open the detail
        // page.
        footAdapter = new FootAdapter(isOtherUser);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        footprintView.setNestedScrollingEnabled(false);
        footprintView.setHasFixedSize(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        footprintView.setLayoutManager(layoutManager);
        footprintView.setAdapter(footAdapter);
        // The refresh listener is attached before the first pullDown, so later gestures go to
        // pullDown and pullUp.
        observes();
        pullDown();
    }

    /**
     * Switches between the empty page and the list, so that exactly one of them is visible.
     */
    public void showDefaultPage( boolean isShow){
        if(isShow){
            defaultLayout.setVisibility(View.VISIBLE);
            footprintView.setVisibility(View.GONE);
        }else{
            defaultLayout.setVisibility(View.GONE);
            footprintView.setVisibility(View.VISIBLE);
        }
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

    private void pullDown() {
        boolean isOtherUser = !account.isEmpty();
        MutableLiveData<List<FootprintBean>> footprintLivedata = mViewModel.getPersonalCentralRepository().dropDownHistory(isOtherUser);
        // The observer is registered on the UI thread, which LiveData.observe requires, and with
        // this fragment as lifecycle owner.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                footprintLivedata.observe(FootprintFragment.this, new Observer<List<FootprintBean>>() {
                    @Override
                    public void onChanged(List<FootprintBean> footprintBeans) {
                        // Only null counts as empty here. An empty list still hides the empty
                        // page.
                        if(footprintBeans == null){
                            showDefaultPage(true);
                        }else{
                            showDefaultPage(false);
                            // The new list replaces the old one before the redraw.
                            footAdapter.setFootprintItemList(footprintBeans);
                            footAdapter.notifyDataSetChanged();
                        }

                    }
                });
                // finishRefresh runs right after the observer is registered, not when the data
                // arrives.
                pullToRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow finishes the host activity.
        if(item.getItemId() == android.R.id.home){
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void pullUp() {
        boolean isOtherUser = !account.isEmpty();
        MutableLiveData<List<FootprintBean>> footprintLivedata = mViewModel.getPersonalCentralRepository().dropUpHistory(isOtherUser);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                footprintLivedata.observe(FootprintFragment.this, new Observer<List<FootprintBean>>() {
                    @Override
                    public void onChanged(List<FootprintBean> footprintBeans) {
                        // A null or empty page is ignored and leaves the list unchanged.
                        if(footprintBeans ==null || footprintBeans.isEmpty()) return;
                        // Appends in place to the list object the adapter holds, then redraws all
                        // rows. With no list yet (the refresh gave null or has not landed), the
                        // page becomes the list and is shown.
                        if(footAdapter.getFootprintItemList() == null){
                            showDefaultPage(false);
                            footAdapter.setFootprintItemList(footprintBeans);
                        }else{
                            footAdapter.getFootprintItemList().addAll(footprintBeans);
                        }
                        footAdapter.notifyDataSetChanged();
                    }
                });
                // finishLoadMore is called as soon as the observer is registered, just like
                // finishRefresh in pullDown.
                pullToRefreshLayout.finishLoadMore();

            }
        });
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
