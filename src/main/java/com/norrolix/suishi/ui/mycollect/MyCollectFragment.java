/*
 * Shows a pull-to-refresh list of collected articles, either for the signed-in user or for the
 * account passed to newInstance. onCreateView inflates and binds the views. onActivityCreated gets
 * the view model, gives the account to its repository, sets up the toolbar and the RecyclerView,
 * installs the refresh listener through observes() and starts a first refresh. Refresh and
 * load-more each ask the view model for LiveData and observe it; a refresh replaces the adapter's
 * list and a load-more appends to it. The fragment is also the adapter's
 * CommunityRelationInterface, so collect and like taps become view model calls whose results raise
 * toasts.
 */
package com.norrolix.suishi.ui.mycollect;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.R;
import com.norrolix.suishi.control.PopupDialogs;
import com.norrolix.suishi.control.SpacesItemDecoration;
import com.norrolix.suishi.interfaces.CommunityRelationInterface;
import com.norrolix.suishi.model.CommunityArticleItemBean;
import com.norrolix.suishi.util.BaseActivity;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

public class MyCollectFragment extends Fragment implements CommunityRelationInterface {

    /**
     * Scoped to this fragment by ViewModelProviders.of(this), so repeated lookups from this
     * fragment return the same instance and the same repository.
     */
    private MyCollectViewModel mViewModel;

    private View rootView;

    /**
     * Created in onActivityCreated; the observers in pullDown and pullUp write its list, so they
     * rely on it existing before the first refresh.
     */
    private MyCollectAdapter adapter;

    @BindView(R.id.collect_list)
    RecyclerView collectView;

    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * The account is stored under "otherAccount", and onActivityCreated reads it back under the
     * same key, so both strings must match; a null account is stored as-is.
     */
    public static MyCollectFragment newInstance(String otherAccount) {
        MyCollectFragment myCollectFragment = new MyCollectFragment();
        Bundle bundle =  new Bundle();
        bundle.putString("otherAccount",otherAccount);
        myCollectFragment.setArguments(bundle);
        return myCollectFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_collect_fragment, container, false);
        // Binding must happen here, before onActivityCreated uses toolbar, collectView and
        // pullToRefreshLayout, because those fields are null until bound.
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The view model is fetched before the arguments are read because the account is passed
        // into its repository.
        mViewModel = ViewModelProviders.of(this).get(MyCollectViewModel.class);

        Bundle bundle = getArguments();
        // Without arguments, setOtherAccount is never called, and otherUser() below decides the
        // title and the adapter mode from the repository's own state.
        if(bundle != null) {
            String account = bundle.getString("otherAccount");
            mViewModel.getArticleRepository().setOtherAccount(account);
        }

        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity appCompatActivity = (BaseActivity) getActivity();
        appCompatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The title is chosen once here; the shorter title is used when another account's
        // collection is shown.
        if(mViewModel.getArticleRepository().otherUser()) {
            toolbarTitle.setText("收藏");
        }else {
            toolbarTitle.setText("我的收藏");
        }
        toolbarTitle.getPaint().setFakeBoldText(true);


        // The adapter receives the otherUser flag only at construction, so a later account change
        // does not reach it.
        adapter = new MyCollectAdapter(mViewModel.getArticleRepository().otherUser());
        // Routes the adapter's collect and like taps to collectRelation and likeRelation below.
        adapter.setCommunityRelationInterface(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        collectView.setLayoutManager(layoutManager);
        collectView.setAdapter(adapter);

        collectView.addItemDecoration(new SpacesItemDecoration(7));


        // The listener is installed first, and then the first refresh starts without waiting for a
        // gesture.
        observes();

        pullDown();
    }

    public void observes() {
        mViewModel.getArticleRepository().otherUser();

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
            // The home arrow finishes the whole host activity instead of popping the fragment.
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void pullDown() {
        // The data request is made on the calling thread, and only the observe call and
        // finishRefresh go through runOnUiThread, because LiveData.observe must run on the main
        // thread.
        MutableLiveData<List<CommunityArticleItemBean>> article = mViewModel.dropDownArticle();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The observer is bound to this fragment's lifecycle, and each emission replaces
                // the adapter's list wholesale with whatever arrives, null included.
                article.observe(MyCollectFragment.this, new Observer<List<CommunityArticleItemBean>>() {
                    @Override
                    public void onChanged(List<CommunityArticleItemBean> communityArticleItemBeans) {
                        adapter.setCommunityDetailBeanList(communityArticleItemBeans);
                        adapter.notifyDataSetChanged();
                    }
                });

                // finishRefresh is called right after the observer is registered, not from
                // onChanged.
                pullToRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * A page is appended to the current list. A null page is ignored. If the adapter's list is
     * still null at this point (a failed refresh), the page becomes the list.
     */
    private void pullUp() {
        MutableLiveData<List<CommunityArticleItemBean>> article = mViewModel.dropUpArticle();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                article.observe(MyCollectFragment.this, communityArticleItemBeans -> {
                    if(communityArticleItemBeans == null) {
                        return;
                    }

                    if(adapter.getCommunityDetailBeanList() == null) {
                        adapter.setCommunityDetailBeanList(communityArticleItemBeans);
                    } else {
                        // addAll mutates the list object the adapter already holds, so a list
                        // delivered by pullDown grows in place.
                        adapter.getCommunityDetailBeanList().addAll(communityArticleItemBeans);
                    }
                    adapter.notifyDataSetChanged();
                });
                // As in pullDown, finishLoadMore runs right after registration and does not wait
                // for the page.
                pullToRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * isCollected is the item's current state: true calls cancelCollect and false calls collect,
     * and position is passed through unchanged. A true getReuslt shows the collect popup, and
     * false shows a short toast saying the action was already done.
     */
    @Override
    public void collectRelation(boolean isCollected, String articleId, int position) {
        if(isCollected) {
            mViewModel.cancelCollect(articleId, position).observe(this, collectOptResult -> {
                if(collectOptResult.getReuslt()) {
                    PopupDialogs.toastCollectBox(getContext(), "取消收藏");
                }else {
                    Toast.makeText(getContext(),"取消收藏过了",Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            mViewModel.collect(articleId, position).observe(this, collectOptResult -> {
                if(collectOptResult.getReuslt()) {
                    PopupDialogs.toastCollectBox(getContext(), "收藏成功");
                }else {
                    Toast.makeText(getContext(),"已经收藏了",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Uses the same pattern as collectRelation, but a successful like or unlike shows nothing;
     * only a false getReuslt raises a toast.
     */
    @Override
    public void likeRelation(boolean isLiked, String articleId, int position) {

        if(isLiked) {
            mViewModel.unlike(articleId, position).observe(this, likeOptResult -> {
                if(!likeOptResult.getReuslt()) {
                    Toast.makeText(getContext(),"已经取消点赞了",Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            mViewModel.like(articleId, position).observe(this, likeOptResult -> {
                if(!likeOptResult.getReuslt()) {
                    Toast.makeText(getContext(),"已经点赞过了",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
