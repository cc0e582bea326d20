/*
 * Screen that lists the users an account follows, with pull-to-refresh and load-more. An optional
 * "account" argument puts the view model in other-user mode; without it the list is the signed-in
 * user's own, and its rows can be unfollowed. Setup runs in onActivityCreated: view model,
 * toolbar, adapter and listeners, then a first refresh. Each refresh or load-more asks the view
 * model for a new LiveData and observes it. The refresh replaces the adapter's list and load-more
 * appends to it, while an unfollow result removes the row or shows a toast.
 */
package com.norrolix.suishi.ui.myfollower;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.HomePageActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.interfaces.FansEnterInterface;
import com.norrolix.suishi.interfaces.FollowerUserOptInterface;
import com.norrolix.suishi.model.MyFollowBean;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

public class MyFollowFragment extends Fragment
        implements FollowerUserOptInterface, FansEnterInterface {

    private MyFollowViewModel mViewModel;
    private MyFollowAdapter adapter;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.my_follow_list) RecyclerView followView;
    @BindView(R.id.pull_refresh) PullToRefreshLayout pullToRefreshLayout;
    private View rootView;

    /**
     * An empty or null account gives the signed-in user's list, since the view model treats both
     * the same way.
     */
    public static MyFollowFragment newInstance(String account) {
        MyFollowFragment myFollowFragment = new MyFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account",account);
        myFollowFragment.setArguments(bundle);
        return myFollowFragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_follow_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to this fragment, so the view model and its offset cursors outlive configuration
        // changes; the account is set again from the arguments each time.
        mViewModel = ViewModelProviders.of(this).get(MyFollowViewModel.class);
        Bundle bundle = getArguments();
        if (bundle != null){
            String account = bundle.getString("account");
            mViewModel.setAccount(account);
        }
        // set toolbar
        BaseActivity activity =(BaseActivity)getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbarTitle.setText("关注的人");
        toolbarTitle.getPaint().setFakeBoldText(true);
        // recycler view
        adapter = new MyFollowAdapter();
        adapter.setFollowerUserOptInterface(this);
        adapter.setFansEnterInterface(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        followView.setLayoutManager(linearLayoutManager);
        followView.setAdapter(adapter);
        followView.addItemDecoration(new DividerItemDecoration(getContext(),RecyclerView.VERTICAL));
        observes();
        // pull refresh load
        pullDown();
    }

    public void observes(){
        mViewModel.getUnfollowerUserResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String account) {
                // The view model posts the account on success and null on any failure, so null
                // here means the unfollow did not happen.
                if (account != null){
                    adapter.removeUser(account);
                    adapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(getContext(),"取消用户失败",Toast.LENGTH_SHORT).show();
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // Up closes the whole host activity rather than going back within it.
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call observes a fresh LiveData with this fragment as owner, so it delivers that one
     * request's result. A null result from a failed request empties the shown list. The refresh
     * indicator is stopped as soon as the observer is registered, not when the reply arrives.
     */
    private void pullDown(){
        final MutableLiveData<List<MyFollowBean>> followsLiveData = mViewModel.dropDownFollowers();
        // LiveData.observe must run on the main thread; runOnUiThread runs the block at once when
        // already there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                followsLiveData.observe(MyFollowFragment.this, new Observer<List<MyFollowBean>>() {
                    @Override
                    public void onChanged(@Nullable List<MyFollowBean> myFollowBeans) {
                        adapter.setMyFollowBeanList(myFollowBeans);
                        adapter.notifyDataSetChanged();
                    }
                });
                pullToRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Appends into the adapter's current list, or makes the page that list when no refresh has set
     * one (a failed refresh sets null); empty or null pages are ignored.
     */
    private void pullUp(){
        final MutableLiveData<List<MyFollowBean>> followsLiveData = mViewModel.dropUpFollowers();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                followsLiveData.observe(MyFollowFragment.this, new Observer<List<MyFollowBean>>() {
                    @Override
                    public void onChanged(@Nullable List<MyFollowBean> myFollowBeans) {
                        if (myFollowBeans != null && !myFollowBeans.isEmpty()){
                            if (adapter.getMyFollowBeanList() == null) {
                                adapter.setMyFollowBeanList(myFollowBeans);
                            } else {
                                // Appends into the same list object the adapter shows, so the
                                // notify below is enough to display the new rows.
                                adapter.getMyFollowBeanList().addAll(myFollowBeans);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                pullToRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void unfollowerUserClick(String account) {
        // Rows in another user's list cannot be unfollowed from here, so the click is ignored.
        if (!mViewModel.isOtherUser()){
            mViewModel.unfollowUser(account);
        }
    }

    @Override
    public void followerUserClick(String account) {

    }

    @Override
    public void enter(String account, String nickname, String avatar) {
        // Only the account is passed on; nickname and avatar are not used.
        Intent intent = new Intent(getContext(), HomePageActivity.class);
        intent.putExtra("account",account);
        startActivity(intent);
    }
}
