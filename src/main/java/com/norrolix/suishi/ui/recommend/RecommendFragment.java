/*
 * Shows the recommended-content feed in a RecyclerView with pull-down refresh and pull-up load,
 * using a RecommendViewModel scoped to the activity. At start it registers two observers and then
 * asks the ViewModel whether cached rows exist. If they do, it reads the cache off the main thread
 * and shows it before a refresh; if not, it fetches from the network at once. Every list the
 * ViewModel posts goes through the datas observer. That observer replaces or appends rows
 * according to getActionType() and stops the refresh and load-more spinners.
 */
package com.norrolix.suishi.ui.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.R;
import com.norrolix.suishi.model.ContentsBean;
import com.norrolix.suishi.ui.styles.ContentAdapter;
import com.norrolix.suishi.ui.styles.ContentCell;
import com.norrolix.suishi.ui.styles.PullupAdapter;
import com.norrolix.suishi.util.ThreadPoolUtil;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends Fragment {
    /**
     * Root view kept across onCreateView calls, so the list, adapter and observers are set up only
     * once per fragment instance.
     */
    private View view;
    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView recyclerView;
    private ContentAdapter contentAdapter;
    private RecommendViewModel mViewModel;

    private SwipeRefreshLayout.OnRefreshListener topRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mViewModel.dropDownListData();
        }
    };

    public void initData() {
        mViewModel.queryCache();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and init only the first time; running init again would bind views anew and
        // register a second pair of observers.
        if (null == view) {
            view = inflater.inflate(R.layout.home_recommend, container, false);
            init();
        }
        // A reused view may still be attached to the container of a previous view creation.
        // Detaching it first avoids the "child already has a parent" error when the fragment
        // manager adds it again.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (null != viewGroup) {
            viewGroup.removeView(view);
        }
        return view;
    }

    private void init() {
        ButterKnife.bind(this,view);
        // Scoped to the activity, so the same ViewModel instance and its LiveData survive the
        // fragment's view being recreated within that activity.
        mViewModel = ViewModelProviders.of(getActivity()).get(RecommendViewModel.class);
        recyclerView = view.findViewById(R.id.recommend_list);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ArrayList<ContentCell> datas = new ArrayList<ContentCell>();
        contentAdapter = new ContentAdapter(datas, getActivity());
        recyclerView.setAdapter(contentAdapter);
        // The layout's refresh gesture goes to pullDown and its load-more gesture to pullUp.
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

        // Observed with the fragment as owner, and init runs once, so there is exactly one datas
        // observer. Example of a pull-up: an empty list arrives while actionType is DROP_UP, so
        // loadComplete becomes true, the footer shows its text status and nothing is appended.
        mViewModel.getDatas().observe(this, new Observer<List<ContentCell>>() {
            @Override
            public void onChanged(@Nullable List<ContentCell> contentCells) {
                if (contentCells == null) { // the request failed: the rows stay, the spinners end
                    contentAdapter.changePullStatus(PullupAdapter.PULLUP_END_STATUS);
                    pullToRefreshLayout.finishRefresh();
                    pullToRefreshLayout.finishLoadMore();
                    return;
                }
                if (contentCells.isEmpty()) {  //没有数据，已加载完
                    mViewModel.setLoadComplete(true);
                    contentAdapter.changePullStatus(PullupAdapter.PULLUP_LOAD_TEXT_STATUS);
                }
                else {
                    contentAdapter.changePullStatus(PullupAdapter.PULLUP_END_STATUS);
                }
                // actionType is read here on the main thread after postValue. Only a refresh asks
                // the server, and a pull-up sets DROP_UP just while its own empty list is shown, so
                // a refresh reply is never appended.
                if (mViewModel.getActionType() == RecommendViewModel.ACTION_DROP_DOWN) { //更新数据
                    contentAdapter.setContentList(contentCells);
                    // A refresh has just brought a full list, so the end-of-feed flag set above
                    // for an empty reply is cleared again.
                    mViewModel.setLoadComplete(false);
                    contentAdapter.notifyDataSetChanged();
                    pullToRefreshLayout.finishRefresh();
                } else {
                    contentAdapter.addContentlist(contentCells);
                    contentAdapter.notifyDataSetChanged();
                    pullToRefreshLayout.finishLoadMore();
                }

            }
        });

        // True means the cache has rows and they are shown first; false means there is nothing to
        // show yet, so a network refresh starts.
        mViewModel.getQueryCacheResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                if (result) {
                    loadCache();
                }
                else {
                    mViewModel.dropDownListData();
                }
            }
        });
        // Starts the flow only after both observers exist; queryCache posts its answer from a
        // background thread.
        initData();

    }

    /**
     * Loads the cache after a 100 ms delay on a worker thread, then hops to the main thread
     * because LiveData.observe must be called there. The observer ignores empty emissions. On the
     * first non-empty one it converts the rows, which posts them to datas, then unregisters itself
     * and schedules a network refresh.
     */
    private void loadCache () {
        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                final LiveData<List<ContentsBean>> listLiveData = mViewModel.loadCache();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        listLiveData.observe(RecommendFragment.this, new Observer<List<ContentsBean>>() {
                            @Override
                            public void onChanged(List<ContentsBean> contentsBeans) {
                                if (! contentsBeans.isEmpty()) {
                                    mViewModel.handlingContents(contentsBeans);
                                    listLiveData.removeObserver(this);
                                    mViewModel.delayPullData();
                                }
                            }
                        });
                    }
                });
            }
        }, 100);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Starts a network refresh on the UI thread; replies come back through the datas observer.
     */
    private void pullDown() {
        //下拉刷新的动作
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViewModel.dropDownListData();
            }
        });
    }

    /**
     * Must run on the UI thread because dropUpListData uses setValue.
     */
    private void pullUp() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The footer shows its loading state until the empty list posted by dropUpListData
                // switches it to the text status.
                contentAdapter.changePullStatus(PullupAdapter.PULLUP_LOAD_MORE_STATUS);
                mViewModel.dropUpListData();
            }
        });
    }
}
