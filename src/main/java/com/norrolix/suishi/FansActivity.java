/*
 * Lists the followers of an account page by page through FansViewModel. A pull down reloads the
 * first page and replaces the list; a pull up fetches the next page and appends it. Each load
 * returns a LiveData that this activity observes for its lifetime. Tapping a follower opens that
 * user's HomePageActivity.
 */
package com.norrolix.suishi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.control.CustomDividerItem;
import com.norrolix.suishi.interfaces.FansEnterInterface;
import com.norrolix.suishi.model.FansBean;
import com.norrolix.suishi.ui.fans.FansCollectAdapter;
import com.norrolix.suishi.ui.fans.FansViewModel;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

/**
 * 【粉丝】: the users following the local user, or the account passed in "otherAccount".
 */
public class FansActivity extends BaseActivity implements FansEnterInterface {
    private FansViewModel mViewModel;
    private FansCollectAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_activity);
        mViewModel = ViewModelProviders.of(this).get(FansViewModel.class);
        // The account is set on the view model before the first pullDown reads it.
        mViewModel.setAccount(getIntent().getStringExtra("otherAccount"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("粉丝");
        toolbarTitle.getPaint().setFakeBoldText(true);

        // The adapter starts with no list, so pullUp ignores pages until pullDown has delivered
        // one.
        adapter = new FansCollectAdapter(null);
        adapter.setFansEnterInterface(this);
        RecyclerView fansView = findViewById(R.id.fans_list);
        fansView.setLayoutManager(new LinearLayoutManager(this));
        fansView.setAdapter(adapter);
        fansView.addItemDecoration(new CustomDividerItem(this, LinearLayoutManager.VERTICAL));

        pullToRefreshLayout = findViewById(R.id.pull_refresh);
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
        // The first page is loaded at once, without a pull gesture.
        pullDown();
    }

    private void pullDown() {
        // Each call attaches a new observer to the LiveData returned; a delivered page replaces
        // the whole list.
        MutableLiveData<List<FansBean>> fansLiveData = mViewModel.dropDown();
        fansLiveData.observe(this, fansBeans -> {
            adapter.setFansBeanList(fansBeans);
            adapter.notifyDataSetChanged();
        });
        // Called as soon as the LiveData is observed, without waiting for its value.
        pullToRefreshLayout.finishRefresh();
    }

    private void pullUp() {
        MutableLiveData<List<FansBean>> fansLiveData = mViewModel.dropUp();
        fansLiveData.observe(this, fansBeans -> {
            // A null or empty page leaves the list unchanged; otherwise it is appended, e.g. 20
            // rows plus a page of 10 give 30.
            if (fansBeans == null || fansBeans.isEmpty() || adapter.getFansBeanList() == null) {
                return;
            }
            adapter.getFansBeanList().addAll(fansBeans);
            adapter.notifyDataSetChanged();
        });
        // Like finishRefresh, called right after observing, not when the page arrives.
        pullToRefreshLayout.finishLoadMore();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void enter(String account, String nickname, String avatar) {
        // Only the account is passed on; HomePageActivity reads it as extra "account".
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("account", account);
        startActivity(intent);
    }
}
