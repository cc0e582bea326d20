/*
 * Shows the users of one category in a pull-to-refresh list and opens a user's home page when the
 * adapter reports a tap. newInstance stores the category in the arguments, and onActivityCreated
 * hands it to the ViewModel, sets up the toolbar and list, registers the pull listener and loads
 * the first page. Each pull calls the ViewModel, which returns a new LiveData filled later by a
 * network callback. The fragment observes that LiveData on the main thread: a pull-down replaces
 * the adapter's list and a pull-up appends to it. The page offset lives in the ViewModel, so both
 * pulls depend on a category having been set first.
 */
package com.norrolix.suishi.ui.communityfollowusers;

import android.content.Intent;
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
import butterknife.Unbinder;

import com.norrolix.suishi.HomePageActivity;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.CustomDividerItem;
import com.norrolix.suishi.interfaces.FansEnterInterface;
import com.norrolix.suishi.model.FansBean;
import com.norrolix.suishi.ui.fans.FansCollectAdapter;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

/**
 * 圈子用户类
 */
public class CommunityFollowUsersFragment extends Fragment implements FansEnterInterface {


    /**
     * Kept from onCreateView because onActivityCreated binds the view fields against this root.
     */
    private View rootView;
    private CommunityFollowUsersViewModel mViewModel;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView, which sets the bound view fields
     * back to null.
     */
    private Unbinder unbinder;
    private FansCollectAdapter adapter;


    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.users_list)
    RecyclerView usersView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * The category goes into the arguments under "category", so it survives re-creation of the
     * fragment and is read back in onActivityCreated.
     */
    public static CommunityFollowUsersFragment newInstance(String category) {
        CommunityFollowUsersFragment fragment = new CommunityFollowUsersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.community_follow_users_fragment,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The ViewModel is scoped to this fragment, so the category and the paging offset outlive
        // a view rebuild.
        mViewModel = ViewModelProviders.of(this).get(CommunityFollowUsersViewModel.class);
        // Binding has to happen here, before the toolbar, title and list fields are used below.
        unbinder=ButterKnife.bind(this,rootView);

        Bundle bundle = getArguments();
        // Without arguments the category stays null, so dropDown and dropUp return null and the
        // list stays empty.
        if (bundle != null) {
            mViewModel.setCategory(bundle.getString("category"));
        }

        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = baseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbarTitle.setText("圈子用户");

        // The adapter starts with no list; the first page that arrives supplies it.
        adapter = new FansCollectAdapter(null);
        adapter.setFansEnterInterface(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        usersView.setLayoutManager(layoutManager);
        usersView.setAdapter(adapter);
        CustomDividerItem customDividerItem = new CustomDividerItem(getContext(), LinearLayoutManager.VERTICAL);
        usersView.addItemDecoration(customDividerItem);
        // The pull listener is registered before the first load, so a pull made during that load
        // is handled.
        observes();

        questDatas();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the whole host activity rather than popping a fragment.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view fields are cleared here; the adapter, ViewModel and observers stay with
        // the fragment.
        unbinder.unbind();
    }

    public void questDatas(){
        pullDown();
    }

    public void observes(){
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh(){
                pullDown();
            }

            @Override
            public void loadMore(){
                pullUp();
            }
        });
    }

    private void pullDown() {
        // Returns null when no category is set; otherwise the request is already running and the
        // value is posted later.
        MutableLiveData<List<FansBean>> usersLiveData = mViewModel.dropDown();
        // Registering the observer and stopping the refresh indicator both happen on the main
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(usersLiveData!=null){
                    // The fragment itself is the lifecycle owner, so this observer stays
                    // registered until the fragment is destroyed.
                    usersLiveData.observe(CommunityFollowUsersFragment.this, new Observer<List<FansBean>>() {
                        @Override
                        public void onChanged(List<FansBean> fansBeans) {
                            // A failed request posts null, and that null is handed to the adapter
                            // as the new list.
                            adapter.setFansBeanList(fansBeans);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                // The indicator stops as soon as the observer is registered, before the response
                // arrives.
                pullToRefreshLayout.finishRefresh();
            }
        });
    }

    private void pullUp() {
        // Requests from the offset the ViewModel stored after the last successful page.
        MutableLiveData<List<FansBean>> usersLiveData = mViewModel.dropUp();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(usersLiveData!=null){
                    usersLiveData.observe(CommunityFollowUsersFragment.this, new Observer<List<FansBean>>() {
                        @Override
                        public void onChanged(List<FansBean> fansBeans) {
                            // A failed page posts null; returning here keeps the rows already
                            // shown.
                            if (fansBeans == null) {
                                return;
                            }
                            // Appends to the adapter's list in place; with no list yet (the
                            // refresh failed or has not answered) this page becomes the list.
                            if (adapter.getFansBeanList() == null) {
                                adapter.setFansBeanList(fansBeans);
                            } else {
                                adapter.getFansBeanList().addAll(fansBeans);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                // As in pullDown, the load-more indicator stops before the page arrives.
                pullToRefreshLayout.finishLoadMore();
            }
        });
    }


    @Override
    public void enter(String account,String from,String searchKey){
        // Uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed to start the activity.
        Intent intent = new Intent(MyApplication.GetContext(),HomePageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account",account);
        MyApplication.GetContext().startActivity(intent);
    }


}
