/*
 * Shows the hot feed in a RecyclerView, with pull-to-refresh at the top and load-more at the
 * bottom, driven by the activity-scoped HotViewModel. On first creation, init registers two
 * observers and then asks the view model whether a local cache exists. With a cache, the stored
 * rows are shown first and a fresh first page is requested half a second later; without one, the
 * first page is fetched at once. Every page, cached list or failure reaches the UI through the
 * datas observer. That observer reads the view model's action type to decide whether rows are
 * replaced or appended, and sets the footer state.
 */
package com.norrolix.suishi.ui.hot;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends Fragment {
    @BindView(R.id.recommend_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Kept across view re-creation, so init runs only once per fragment instance.
     */
    View view;//根View
    private ContentAdapter contentAdapter;

    private HotViewModel mViewModel;

    //刷新到底事件监听
    private RecyclerView.OnScrollListener bottomRefresh = new RecyclerView.OnScrollListener() {
        // Asks for the next page when a scroll state change finds that the list cannot scroll
        // further down and the view model has not marked the end. The footer switches to its
        // loading state first. A load-more made while a request is running is dropped by the view
        // model, and the running request's result then sets the footer.
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!recyclerView.canScrollVertically(1) && !mViewModel.isLoadComplete()) {
                //到达底部
                contentAdapter.changePullStatus(PullupAdapter.PULLUP_LOAD_MORE_STATUS);
                mViewModel.dropUpListData();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    //初始化数据,先查询缓存
    public void initData() {
        // The answer arrives through getQueryCacheResult, which init observes before making this
        // call.
        mViewModel.queryCache();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.home_hot, container, false);
            ButterKnife.bind(this, view);
            init();
        }
        // A reused view may still sit in the previous container and must be detached before it is
        // returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void init() {
        // Scoped to the activity, so the rows and the paging state last as long as the activity.
        // The same instance is shared with anything that fetches HotViewModel from that activity.
        mViewModel = ViewModelProviders.of(getActivity()).get(HotViewModel.class);

        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Rows differ in height (the footer has none): the estimated scroll range would keep
        // canScrollVertically(1) true at the end, and the next page would never load.
        manager.setSmoothScrollbarEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty; rows come only from the datas observer.
        ArrayList<ContentCell> list = new ArrayList<>();
        contentAdapter = new ContentAdapter(list, getActivity());
        recyclerView.setAdapter(contentAdapter);
        recyclerView.addOnScrollListener(bottomRefresh);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        //设置颜色
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        //设置监听事件
        swipeRefreshLayout.setOnRefreshListener(topRefresh);

        //数据更新
        mViewModel.getDatas().observe(this, new Observer<List<ContentCell>>() {
            @Override
            public void onChanged(@Nullable List<ContentCell> contents) {
                if (contents == null) { // the request failed: the rows stay, the spinners end
                    contentAdapter.changePullStatus(PullupAdapter.PULLUP_END_STATUS);
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                LogUtil.d("data*** :", "更新了 " + Integer.toString(contents.size()) + " 条目数据");
                // An empty result stops further load-more until a drop-down refresh that brings
                // rows resets the flag.
                if (contents.isEmpty()) {
                    mViewModel.setLoadComplete(true);
                    contentAdapter.changePullStatus(PullupAdapter.PULLUP_LOAD_TEXT_STATUS);
                } else {
                    contentAdapter.changePullStatus(PullupAdapter.PULLUP_END_STATUS);
                }
                // Drop-down (1) replaces the list and sets the complete flag by its own result, so
                // an empty refresh stops load-more too. Any other action appends, including the
                // list posted from the cache; a pull-down dropped while a load-more ran ends its
                // spinner here.
                if (mViewModel.getActionType() == HotViewModel.ACTION_DROP_DOWN) {
                    contentAdapter.setContentList(contents);
                    swipeRefreshLayout.setRefreshing(false);
                    mViewModel.setLoadComplete(contents.isEmpty());
                    contentAdapter.notifyDataSetChanged();
                } else {
                    // With 14 rows shown, a load-more returning 4 rows gives 18, whereas a refresh
                    // returning 4 rows would have left 4.
                    contentAdapter.addContentlist(contents);
                    contentAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        //查看缓存是否存在
        mViewModel.getQueryCacheResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isCache) {
                // Answer of queryCache: when a cache exists it is shown first, otherwise the first
                // page is fetched directly.
                if (isCache) {
                    loadCache();
                } else {
                    mViewModel.dropDownListData();
                }
            }
        });
        initData();
    }

    private void loadCache() {
        // The DAO is reached on a pool thread after 100 ms. The returned LiveData is observed on
        // the main looper, because LiveData.observe must be called on the main thread.
        ThreadPoolUtil.delayExeInOtherThread(new Runnable() {
            @Override
            public void run() {
                final LiveData<List<ContentsBean>> liveData = mViewModel.loadCache();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        liveData.observe(HotFragment.this, new Observer<List<ContentsBean>>() {
                            @Override
                            public void onChanged(List<ContentsBean> contentsBeans) {
                                // Empty emissions are ignored and the observer stays. The first
                                // non-empty emission is converted and posted to datas. The
                                // observer then removes itself, so the table writes from a later
                                // saveCache do not post the cache again, and a fresh first page is
                                // scheduled.
                                if (!contentsBeans.isEmpty()) {
                                    mViewModel.handlingContents(contentsBeans);
                                    liveData.removeObserver(this);
                                    mViewModel.delayPullData();
                                }
                            }
                        });
                    }
                });
            }
        }, 100L);
    }

    private SwipeRefreshLayout.OnRefreshListener topRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Ignored by the view model while a request is running; that request's result then
            // ends the spinner.
            mViewModel.dropDownListData();
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
