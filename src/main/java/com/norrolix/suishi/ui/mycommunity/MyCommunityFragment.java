/*
 * Hosts the community list with pull-to-refresh. onActivityCreated sets the account on the view
 * model, then sets the toolbar title, the adapter and the refresh listener. onResume, which
 * follows onActivityCreated in the fragment lifecycle, runs pullDown so the view model and adapter
 * already exist. pullDown replaces the adapter's list with the dropDownDatas result, and pullUp
 * appends the dropUpDatas result to that same list. Both methods stop the refresh indicator from
 * inside their observer, once the LiveData emits.
 */
package com.norrolix.suishi.ui.mycommunity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.MyCommunityBean;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

/**
 * Lists communities for the current user, or for "otherAccount" when that argument is given. Data
 * loads in every onResume.
 */
public class MyCommunityFragment extends Fragment {
    private MyCommunityViewModel mViewModel;
    private View rootView;

    private MyCommunityAdapter adapter;

    ApplicationViewModel appModel;

    @BindView(R.id.community_list)
    RecyclerView communityView;

    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Stores the account under "otherAccount", the key onActivityCreated reads.
     */
    public static MyCommunityFragment newInstance(String otherAccount) {
        MyCommunityFragment myCommunityFragment = new MyCommunityFragment();
        Bundle bundle =  new Bundle();
        bundle.putString("otherAccount",otherAccount);
        myCommunityFragment.setArguments(bundle);
        return myCommunityFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_community, container, false);
        // The views must be bound before onActivityCreated uses the toolbar, list and refresh
        // layout.
        ButterKnife.bind(this,rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; this is also the first load.
        pullDown();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        mViewModel = ViewModelProviders.of(this).get(MyCommunityViewModel.class);
        appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);

        // The fragment must be created through newInstance: without arguments, getArguments()
        // returns null and this line throws.
        String account = getArguments().getString("otherAccount");
        // The account is set before otherUser() is read for the title and the adapter flag.
        mViewModel.setOtherAccount(account);

        // The host must be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity appCompatActivity = (BaseActivity) getActivity();
        appCompatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        if(mViewModel.otherUser()) {
            toolbarTitle.setText("圈子");
        }else {
            toolbarTitle.setText("我的圈子");
        }
        toolbarTitle.getPaint().setFakeBoldText(true);

        // The otherUser flag is fixed at construction and is copied to holders on each bind.
        adapter = new MyCommunityAdapter(mViewModel.otherUser());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        communityView.setLayoutManager(layoutManager);
        communityView.setAdapter(adapter);

        // Pull-down calls pullDown and pull-up calls pullUp.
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
        if(item.getItemId() == android.R.id.home) {
            // The home arrow finishes the host activity.
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every onResume and on every pull-down gesture, each time observing the LiveData
     * returned by dropDownDatas with this fragment as lifecycle owner.
     */
    private void pullDown() {
        MutableLiveData<List<MyCommunityBean>> communitysLiveData = mViewModel.dropDownDatas();
        // observe is called through runOnUiThread because LiveData.observe must run on the main
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                communitysLiveData.observe(MyCommunityFragment.this, new Observer<List<MyCommunityBean>>() {
                    @Override
                    public void onChanged(List<MyCommunityBean> myCommunityBeans) {
                        // A null emission keeps the current list, but the indicator is still
                        // stopped below.
                        if(myCommunityBeans != null) {
                            adapter.setCommunityItemBeanList(myCommunityBeans);
                            adapter.notifyDataSetChanged();
                        }

                        pullToRefreshLayout.finishRefresh();
                    }
                });
            }
        });

    }

    private void pullUp() {
        MutableLiveData<List<MyCommunityBean>> communitysLiveData = mViewModel.dropUpDatas();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                communitysLiveData.observe(MyCommunityFragment.this, new Observer<List<MyCommunityBean>>() {
                    @Override
                    public void onChanged(List<MyCommunityBean> myCommunityBeans) {
                        if(myCommunityBeans != null) {
                            // This needs a list already set by pullDown; it appends in place to
                            // that same list object held by the adapter.
                            adapter.getCommunityItemBeanList().addAll(myCommunityBeans);
                            adapter.notifyDataSetChanged();
                        }
                        // Runs for null pages too, so the load-more indicator stops once the
                        // LiveData emits.
                        pullToRefreshLayout.finishLoadMore();
                    }
                });
            }
        });
    }


}
