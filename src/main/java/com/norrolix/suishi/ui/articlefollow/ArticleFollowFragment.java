/*
 * Shows a paged list of articles from followed accounts, with pull-to-refresh and load-more, and
 * passes collect and like taps from the adapter to the article action repository. All setup waits
 * for lazyLoad, which binds the views, takes the activity-scoped HomeViewModel, wires the adapter,
 * asks for the first page and then attaches observers. Each page result either replaces the
 * adapter's list (direction down) or is appended to it (direction up). A non-null page also starts
 * a second query for like and collect relations, which are written into beans looked up by id. The
 * direction is read from the model when a result arrives, so it reflects the most recent request
 * made.
 */
package com.norrolix.suishi.ui.articlefollow;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.LazyFragment;
import com.norrolix.suishi.control.PopupDialogs;
import com.norrolix.suishi.interfaces.CommunityRelationInterface;
import com.norrolix.suishi.model.AriticleRelationBean;
import com.norrolix.suishi.model.FollowCommunityBean;
import com.norrolix.suishi.ui.home.HomeViewModel;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

public class ArticleFollowFragment extends LazyFragment implements CommunityRelationInterface {
    private HomeViewModel mViewModel;
    @BindView(R.id.contents_list)
    RecyclerView articleView;
    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.default_layout)
    View defaultLayout;
    private ArticleFollowAdapter articleFollowAdapter;
    ApplicationViewModel appModel;
    /**
     * Empty-state text, placed in the slogan view inside defaultLayout.
     */
    private static final String slogan = "还没有关注人呢";

    public static ArticleFollowFragment newInstance() {
        return new ArticleFollowFragment();
    }

    @Override
    protected void lazyLoad() {
        // Setup happens here rather than in onActivityCreated, which only calls the superclass.
        init();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init(){
        // Binding must come first, because every later step uses articleView, defaultLayout or
        // pullToRefreshLayout; rootView comes from the superclass.
        ButterKnife.bind(this, rootView);
        // Scoped to the activity, so the follow model, its offset and its direction are shared
        // with anything else in that activity using HomeViewModel.
        mViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        appModel = ViewModelProviders.of(this).get(ApplicationViewModel.class);
        TextView sloganText = defaultLayout.findViewById(R.id.slogan);
        sloganText.setText(slogan);
        articleFollowAdapter = new ArticleFollowAdapter();
        articleFollowAdapter.setCommunityRelationInterface(this);
        articleFollowAdapter.setFragment(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        articleView.setLayoutManager(layoutManager);
        articleView.setAdapter(articleFollowAdapter);

        // Requests page one with the direction set to down and the offset reset to 0, so the first
        // result replaces the list.
        mViewModel.getArticleFollowModel().dropDownHFPContent();

        // Observers are attached after the request is sent; LiveData hands over the latest posted
        // value once the observer is active, so an early result is still delivered.
        observes();
    }

    @Override
    protected int setContentView() {
        return R.layout.article_follow_fragment;
    }

    public void observes(){
        observersRelation();

        mViewModel.getArticleFollowModel().getQuestAFResult().observe(this, new Observer<List<FollowCommunityBean>>() {
            @Override
            public void onChanged(List<FollowCommunityBean> followCommunityBeanList) {
                // A non-null list means the server answered with success and a list; failures,
                // error codes and a missing list all arrive as null.
                if(followCommunityBeanList != null){
                    showDefaultPage(false);
                    // Fetch the like/collect state for the loaded articles and merge it in
                    mViewModel.getArticleFollowModel().getArticleActionRepository().queryArticleRelations(mViewModel.getAccount(), followCommunityBeanList)
                            .observe(ArticleFollowFragment.this, new Observer<List<AriticleRelationBean>>() {
                        @Override
                        public void onChanged(List<AriticleRelationBean> ariticleRelationBeans) {
                            // A null relation result leaves the beans unchanged and triggers no
                            // redraw.
                            if(ariticleRelationBeans != null){
                                for(AriticleRelationBean ariticleRelationBean : ariticleRelationBeans){
                                    // Relations whose id has no entry in the repository's article
                                    // map are skipped.
                                    FollowCommunityBean followCommunityBean = mViewModel.getArticleFollowModel().getArticleActionRepository().getArticleMap().get(ariticleRelationBean.getId());
                                    if(followCommunityBean != null){
                                        followCommunityBean.setRelation(ariticleRelationBean.getRelation());
                                    }
                                }
                                articleFollowAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }else{
                    // A null result on load-more keeps the current list on screen; only a failed
                    // or empty refresh shows the empty page.
                    if(mViewModel.getArticleFollowModel().getDirection() == ArticleFollowModel.DIRECTION_DOWN) {
                        showDefaultPage(true);
                    }
                }
                // The loading state is cleared whether or not data arrived.
                loadService.showSuccess();
                if(mViewModel.getArticleFollowModel().getDirection() == ArticleFollowModel.DIRECTION_DOWN){
                    // A refresh replaces the adapter's list with the result, which is null when
                    // the request failed.
                    articleFollowAdapter.setFollowCommunityBeanList(followCommunityBeanList);
                    articleFollowAdapter.notifyDataSetChanged();
                    pullToRefreshLayout.finishRefresh();
                }else{
                    if(followCommunityBeanList != null) {
                        // Load-more appends to the list the adapter already holds, so earlier
                        // pages stay in place.
                        articleFollowAdapter.getFollowCommunityBeanList().addAll(followCommunityBeanList);
                        articleFollowAdapter.notifyDataSetChanged();
                    }
                    // Each direction closes its own indicator: finishRefresh after a refresh,
                    // finishLoadMore after load-more.
                    pullToRefreshLayout.finishLoadMore();
                }
            }
        });


        // Refresh restarts from offset 0, while loadMore continues from the offset the model has
        // built up.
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
     * Keeps exactly one of the empty view and the list visible.
     */
    public void showDefaultPage(boolean show){
        if(show){
            defaultLayout.setVisibility(View.VISIBLE);
            articleView.setVisibility(View.GONE);
        }else{
            defaultLayout.setVisibility(View.GONE);
            articleView.setVisibility(View.VISIBLE);
        }
    }

    private void pullDown(){
        mViewModel.getArticleFollowModel().dropDownHFPContent();
    }

    private void pullUp(){
        mViewModel.getArticleFollowModel().dropUpHFPContent();
    }

    /**
     * isCollected is the current state and the call flips it. Each tap observes a new LiveData for
     * the fragment's lifetime; a success shows the collect toast box and a failure shows a plain
     * toast.
     */
    @Override
    public void collectRelation(boolean isCollected, String articleId, int position) {
        if(isCollected){
            mViewModel.getArticleFollowModel().getArticleActionRepository().cancelCollect(articleId, position)
                    .observe(this, followActionResult -> {
                if(followActionResult.getReuslt()){
                    PopupDialogs.toastCollectBox(getContext(), "取消收藏");
                }else{
                    Toast.makeText(getContext(), "取消收藏过了", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            mViewModel.getArticleFollowModel().getArticleActionRepository().collect(articleId, position)
                    .observe(this, followActionResult -> {
                if(followActionResult.getReuslt()){
                    PopupDialogs.toastCollectBox(getContext(), "收藏成功");
                }else{
                    Toast.makeText(getContext(), "已经收藏了", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void likeRelation(boolean isLiked, String articleId, int position) {
        // Only failures give feedback here; a successful like or unlike shows no message.
        if(isLiked){
            mViewModel.getArticleFollowModel().getArticleActionRepository().unlike(articleId, position)
                    .observe(this, followActionResult -> {
                if(!followActionResult.getReuslt()){
                    Toast.makeText(getContext(), "已经取消点赞了", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            mViewModel.getArticleFollowModel().getArticleActionRepository().like(articleId, position)
                    .observe(this, followActionResult -> {
                if(!followActionResult.getReuslt()){
                    Toast.makeText(getContext(), "已经点赞过了", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Empty hook, called at the start of observes.
     */
    public void observersRelation(){
    }
}
