/*
 * Lets the user pick a community and returns its name to the host activity as the result. The
 * screen has three panes: a home page with a recent list, a search-result list, and a page shown
 * when a search finds nothing or fails. showSearchResultPage makes exactly one of them visible.
 * Views are bound in onActivityCreated, which then sets up both lists and the listeners in order.
 * Typing or pressing the search key asks the view model to search, and its Boolean LiveData
 * chooses between redrawing results and the empty page; pulling up appends the next page of recent
 * communities.
 */
package com.norrolix.suishi.ui.selectcommunityrepertory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import butterknife.OnClick;

import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.CommunityItemBean2;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

public class SelectCommunityRepertoryFragment extends Fragment
            implements CommunityRPAdapter.OnSelectListener

{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.rc_list)
    RecyclerView recentListView;
    @BindView(R.id.search_result)
    RecyclerView searchResultListView;
    @BindView(R.id.anto_search_box)
    AutoCompleteTextView searchBox;
    @BindView(R.id.search_result_layout)
    LinearLayout searchLayout;
    @BindView(R.id.default_page_layout)
    LinearLayout defaultPageLayout;
    @BindView(R.id.home_page)
    View homeLayout;
    /**
     * Kept from onCreateView so that onActivityCreated can bind views to it.
     */
    private View rootView;
    public static SelectCommunityRepertoryFragment newInstance() {
        return new SelectCommunityRepertoryFragment();
    }

    private SelectCommunityRepertoryViewModel mViewModel;
    private ApplicationViewModel appModel;
    private CommunityRPAdapter recentPartAdapter;
    /**
     * The two adapters share one class but not their data: the recent adapter gets its list from
     * LiveData, and the search adapter holds the view model's own list, which the view model
     * refills in place.
     */
    private CommunityRPAdapter searchResultAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.select_community_repertory_fragment, container, false);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up in the toolbar closes the host without calling setResult, which leaves the
            // default cancelled result.
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Binding happens here, not in onCreateView, so every field marked BindView is null until
        // this line, and the code below depends on it.
        ButterKnife.bind(this , rootView);
        mViewModel = ViewModelProviders.of(this).get(SelectCommunityRepertoryViewModel.class);
        // of(this) scopes both view models to this fragment, so they live as long as it does.
        appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);

        // The host is cast here, and a host that is not a BaseActivity throws ClassCastException.
        BaseActivity mainActivity = (BaseActivity) getActivity();
        mainActivity.setSupportActionBar(toolbar);

        ActionBar actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        recentPartAdapter = new CommunityRPAdapter(null);     // 使用mViewModel中更新之后的数据
        recentPartAdapter.setOnSelectListener(this);
        LinearLayoutManager llManager = new LinearLayoutManager(getContext());
        recentListView.setLayoutManager(llManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                getContext(),
                DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_item_style ));//添加自定义的drawable分隔线
        recentListView.addItemDecoration(mDividerItemDecoration);
        recentListView.setHasFixedSize(true);
        recentListView.setAdapter(recentPartAdapter);


        // Because the adapter gets the view model's list, it sees each refill of that list, and
        // only a notify is needed afterwards.
        searchResultAdapter = new CommunityRPAdapter(mViewModel.getSearchResultList());
        searchResultAdapter.setOnSelectListener(this);
        LinearLayoutManager llManager2 = new LinearLayoutManager(getContext());
        searchResultListView.setLayoutManager(llManager2);
        DividerItemDecoration mDividerItemDecoration2 = new DividerItemDecoration(
                getContext(),
                DividerItemDecoration.VERTICAL);
        mDividerItemDecoration2.setDrawable(getResources().getDrawable(R.drawable.divider_item_style ));//添加自定义的drawable分隔线
        searchResultListView.addItemDecoration(mDividerItemDecoration2);
        searchResultListView.setAdapter(searchResultAdapter);

        // All four of these use the bound views and both adapters, so they must follow the setup
        // above.
        observes();
        requestData();

        searchKeyboardReg();
        search();
    }

    /**
     * Chooses the visible pane. When not focused, home shows. When focused with markPage, the
     * empty page shows. When focused without it, the result list shows. For example,
     * showSearchResultPage(true, true) after a search that found nothing hides both lists.
     */
    public void showSearchResultPage(boolean isFocused, boolean markPage) {
        if (isFocused) {
            if (markPage) {
                searchLayout.setVisibility(View.GONE);
                homeLayout.setVisibility(View.GONE);
                defaultPageLayout.setVisibility(View.VISIBLE);
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                homeLayout.setVisibility(View.GONE);
                defaultPageLayout.setVisibility(View.GONE);
            }
        } else {
            searchLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.VISIBLE);
            defaultPageLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.cancel_search)
    public void cancelSearch() {
        // Clearing the text fires onTextChanged with an empty string, which switches back to the
        // home pane.
        searchBox.setText("");
    }

    public void requestData() {

        // Loads the first page (offset 0) of recent communities, and the observer sets the posted
        // page as the adapter's list and redraws.
        mViewModel.recentPart(0).observe(this, communityItemBean2s -> {
            recentPartAdapter.setCommunityList(communityItemBean2s);
            recentPartAdapter.notifyDataSetChanged();
        });
    }

    public void observes() {
        mViewModel.getSearchResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isResult) {
                // An empty or failed search posts false, so only non-empty results refresh the
                // list. A reply that lands after the field was cleared leaves the home page.
                if (searchBox.getText().length() == 0) {
                    return;
                }
                // true means the view model has already refilled the shared list on the main
                // thread, so only a redraw is needed here.
                if (isResult) {
                    searchResultAdapter.notifyDataSetChanged();
                } else {
                    showSearchResultPage(true, true);
                }
            }
        });

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Pulling down only ends the refresh animation and does not reload the list.
                pullDown();
            }

            @Override
            public void loadMore() {
                pullUp();
            }
        });
    }

    private void pullDown() {
        getActivity().runOnUiThread(()->{
            pullToRefreshLayout.finishRefresh();
        });
    }

    private void pullUp() {
        // loadMoreCommunity starts the request at once from the view model's running offset, and
        // the observer attached below gets the page when it arrives.
        MutableLiveData<List<CommunityItemBean2>> liveData =
                mViewModel.loadMoreCommunity();
        getActivity().runOnUiThread(()->{
            Observer<List<CommunityItemBean2>> observer = (List<CommunityItemBean2> items) -> {
                // Before the first page arrives the adapter's list is null, so the page becomes
                // the list. After that the page is appended in place: with 10 rows shown, a page
                // of 10 gives 20 rows.
                if (recentPartAdapter.getCommunityList() == null) {
                    recentPartAdapter.setCommunityList(items);
                } else {
                    recentPartAdapter.getCommunityList().addAll(items);
                }
                recentPartAdapter.notifyDataSetChanged();
            };
            liveData.observe(this, observer);
            // The load-more spinner ends as soon as the observer is attached, not when the page
            // arrives.
            pullToRefreshLayout.finishLoadMore();
        });
    }

    public void searchKeyboardReg() {
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the widget handles them as it normally
                // would.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String name = searchBox.getText().toString();
                    // An empty query on the search key is consumed but starts no search. The
                    // keyboard closes on this key only, not on the searches run while typing.
                    if (!name.isEmpty()) {
                        ToolUtil.closeKeyBoard(searchBox, getContext());
                        showSearchResultPage(true, false);
                        mViewModel.search(name);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void search() {
        searchBox.setThreshold(1);  // 只要1个字符匹配，就执行一次检索
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                if (name.isEmpty()) {
                    // An empty field goes back to the home pane without calling the view model.
                    showSearchResultPage(false, false);
                } else {
                    showSearchResultPage(true, false);
                    // A request is sent on every text change; only the last one's results are
                    // shown.
                    mViewModel.search(name);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void onSelectCommunity(String name) {
        // The chosen name goes back under the key "name" with RESULT_OK, and the activity closes
        // at once.
        Intent data = new Intent();
        data.putExtra("name", name);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
