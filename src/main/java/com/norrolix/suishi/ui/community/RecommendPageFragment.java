/*
 * Shows the recommend tab: a horizontal strip of communities and a vertical feed of posts from
 * followed communities, both read from the activity-shared HomeViewModel's recommend model. init
 * binds views, builds both lists, registers the feed-page observer, then asks for the community
 * list and the first page. Pull-down and pull-up each ask that model for a page, and the one
 * observer decides from its isLoadMore flag whether to replace or append. Each loaded page then
 * triggers a per-account query of like and collect relations, which is merged back into the shown
 * items. Collect and like taps come back through CommunityRelationInterface.
 */
package com.norrolix.suishi.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.ApplicationViewModel;
import com.norrolix.suishi.DiscoverCommunityRepertoryActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.LazyFragment;
import com.norrolix.suishi.control.PopupDialogs;
import com.norrolix.suishi.interfaces.CommunityRelationInterface;
import com.norrolix.suishi.model.AriticleRelationBean;
import com.norrolix.suishi.model.CommunityItemBean;
import com.norrolix.suishi.model.FollowCommunityBean;
import com.norrolix.suishi.ui.home.HomeViewModel;
import com.norrolix.suishi.util.ToolUtil;
import com.norrolix.suishi.util.pulltorefresh.BaseRefreshListener;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

import java.util.List;

public class RecommendPageFragment  extends LazyFragment implements CommunityRelationInterface {
    /**
     * Request code for the discover screen, matched in onActivityResult.
     */
    private final static int  QUEST_CODE=0x14;
    private CommunityAdapter communityAdapter;
    private RecommendContentAdapter recommendContentAdapter;
    private HomeViewModel mViewModel;
    @BindView(R.id.community_list)
    RecyclerView communityView;
    @BindView(R.id.contents_list)
    RecyclerView contentsView;
    @BindView(R.id.pull_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.default_layout)
    RelativeLayout defaultPage;
    @BindView(R.id.space_line)
    View lineView;
    ApplicationViewModel appModel;

    public static RecommendPageFragment newInstance() {
        return new RecommendPageFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result refreshes; a cancelled or other result leaves both lists as they are.
        if (requestCode==QUEST_CODE&&resultCode== Activity.RESULT_OK){
            // Reloads the first feed page, then observes the community list again so the strip
            // shows changes made on the discover screen.
            mViewModel.getAricleRecommendModel().dropdownFocusPage();
            mViewModel.getAricleRecommendModel().getCommunityArticleRepository().getCommunitys().
                    observe(this, new Observer<List<CommunityItemBean>>() {
                        @Override
                        public void onChanged(List<CommunityItemBean> communityItemBeans) {
                            communityAdapter.setCommunityListBeans(communityItemBeans);
                            communityAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {
        init();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        // Binding must come first: every @BindView field stays null until this call, and the list
        // setup below uses them.
        ButterKnife.bind(this,rootView);
        // Scoped to the host activity, so the same HomeViewModel instance is shared with the
        // activity's other fragments.
        mViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
       appModel=ViewModelProviders.of(this).get(ApplicationViewModel.class);
        // Set before any request, because the relation query in observes reads the account back
        // with getAccount.
        mViewModel.setAccount(ToolUtil.GetLocalAccount());
        communityAdapter=new CommunityAdapter();
        LinearLayoutManager communityManager = new LinearLayoutManager(getContext());
        communityView.setHasFixedSize(true);
        communityManager.setOrientation(RecyclerView.HORIZONTAL);
        // Spacing is given in dp and converted to pixels, so 14 dp becomes 28 px on a density-2.0
        // screen.
        communityView.addItemDecoration(new HSpacesItemDecoration(ToolUtil.dip2px(getContext(),14)));
        communityView.setLayoutManager(communityManager);
        // Both lists turn off nested scrolling, so they don't take part in nested scrolling with
        // their parent layout.
        communityView.setNestedScrollingEnabled(false);
        communityView.setAdapter(communityAdapter);
        // Starts with no list; the first non-load-more page result installs one through
        // setFollowCommunityBeanList.
        recommendContentAdapter =new RecommendContentAdapter(null);
        recommendContentAdapter.setCommunityRelationInterface(this);
        LinearLayoutManager contentManager=new LinearLayoutManager(getContext());
        contentsView.setLayoutManager(contentManager);
        contentsView.setNestedScrollingEnabled(false);
        contentsView.setAdapter(recommendContentAdapter);
        // The page observer is registered before questsData issues the first request, so that
        // request's result has a listener.
        observes();
        questsData();
    }

    /**
     * Observes the community list and then requests the first feed page; the feed page arrives
     * through the observer set up in observes.
     */
    public void questsData(){
        mViewModel.getAricleRecommendModel().getCommunityArticleRepository().getCommunitys().observe(this, new Observer<List<CommunityItemBean>>() {
            @Override
            public void onChanged(List<CommunityItemBean> communityItemBeans) {

                communityAdapter.setCommunityListBeans(communityItemBeans);
                communityAdapter.notifyDataSetChanged();
            }
        });
        mViewModel.getAricleRecommendModel().dropdownFocusPage();
    }

    /**
     * True shows the empty-state page and hides the divider without removing its space; false
     * removes the empty page from layout and shows the divider.
     */
    public void showDefaultLayout(boolean isShow){
        lineView.setVisibility(isShow?View.INVISIBLE:View.VISIBLE);
        defaultPage.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    public void observes(){
        mViewModel.getAricleRecommendModel().getQuestFocusPageResult().observe(this, new Observer<List<FollowCommunityBean>>() {
            @Override
            public void onChanged(List<FollowCommunityBean> followCommunityBeans) {
                // Read when the result arrives, not when the request was made, to choose between
                // appending and replacing.
                boolean loadMore=mViewModel.getAricleRecommendModel().isLoadMore();
                if (followCommunityBeans!=null){
                    showDefaultLayout(false);
                    // Each non-null page starts a relation lookup for the current account over
                    // exactly the beans in that page.
                    mViewModel.getAricleRecommendModel().getArticleActionRepository().queryArticleRelations(mViewModel.getAccount(),followCommunityBeans).observe(RecommendPageFragment.this, new Observer<List<AriticleRelationBean>>() {
                        @Override
                        public void onChanged(List<AriticleRelationBean> ariticleRelationBeans) {
                           if (ariticleRelationBeans!=null){
                                for (AriticleRelationBean relationBean:ariticleRelationBeans) {
                                   // Beans are found by id in the repository's article map and
                                   // changed in place; ids not in the map are skipped.
                                   FollowCommunityBean followCommunityBean=mViewModel.getAricleRecommendModel().getArticleActionRepository().getArticleMap()
                                           .get(relationBean.getId());
                                   if (followCommunityBean!=null){
                                       followCommunityBean.setRelation(relationBean.getRelation());
                                   }
                               }
                               recommendContentAdapter.notifyDataSetChanged();
                           }
                        }
                    });
                }else {
                    // A null result during load-more is treated as the end of the list, not as an
                    // empty feed, so the empty page stays hidden.
                    if (!loadMore)
                        showDefaultLayout(true);
                }
                // Called for every result, null or not, so the load-state view is dismissed even
                // when nothing was returned.
                loadService.showSuccess();
                if (loadMore) {
                    if (followCommunityBeans != null) {
                        // Appends to the adapter's existing list; for example, 10 shown items plus
                        // a page of 10 gives 20.
                        recommendContentAdapter.getFollowCommunityBeanList().addAll(followCommunityBeans);
                        recommendContentAdapter.notifyDataSetChanged();
                    }
                    pullToRefreshLayout.finishLoadMore();
                }else {
                    // A refresh replaces the whole list, even with null, which clears the feed
                    // behind the empty page.
                    recommendContentAdapter.setFollowCommunityBeanList(followCommunityBeans);
                    recommendContentAdapter.notifyDataSetChanged();
                    pullToRefreshLayout.finishRefresh();
                }
            }
        });
        // Both gestures only ask the model for data; the refresh or load-more indicator is ended
        // later by the page observer.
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

    private void pullDown(){
       mViewModel.getAricleRecommendModel().dropdownFocusPage();
    }

    private void pullUp(){
        mViewModel.getAricleRecommendModel().dropUpFocusPage();


    }

    /**
     * Started for a result so that returning with RESULT_OK reloads the community strip and the
     * feed.
     */
    @OnClick(R.id.discover_layout)
    public void communityRepertory(){
        startActivityForResult(new Intent(getActivity(), DiscoverCommunityRepertoryActivity.class),QUEST_CODE);

    }

    /**
     * is_collect is the item's current state, so true sends a cancel and false sends a collect;
     * pos is passed through to the repository.
     */
    @Override
    public void collectRelation(boolean is_collect, String article_id, int pos) {
        if (is_collect) {
            mViewModel.getAricleRecommendModel().getArticleActionRepository().cancelCollect(article_id,pos).observe(this, result -> {
                    // A false result means the server rejected the change, shown as a short toast
                    // instead of the popup.
                    if (result.getReuslt())
                        PopupDialogs.toastCollectBox(getContext(),"取消收藏");
                    else
                        Toast.makeText(getContext(),"取消收藏过了", Toast.LENGTH_SHORT).show();

            });
        }else {
            mViewModel.getAricleRecommendModel().getArticleActionRepository().collect(article_id,pos).observe(this, result -> {
                    if(result.getReuslt())
                        PopupDialogs.toastCollectBox(getContext(),"收藏成功");
                    else
                        Toast.makeText(getContext(),"已经收藏了", Toast.LENGTH_SHORT).show();

            });
        }
    }

    /**
     * Same pattern as collectRelation, but success shows nothing and only a rejected change shows
     * a toast.
     */
    @Override
    public void likeRelation(boolean is_like, String article_id, int pos) {
        if (is_like) {
            mViewModel.getAricleRecommendModel().getArticleActionRepository().unlike(article_id,pos).observe(this, result -> {
                    if (!result.getReuslt())
                        Toast.makeText(getContext(),"已经取消点赞了", Toast.LENGTH_SHORT).show();
            });
        }else {
            mViewModel.getAricleRecommendModel().getArticleActionRepository().like(article_id,pos).observe(this, result -> {
                    if (!result.getReuslt())
                        Toast.makeText(getContext(),"已经点赞过了", Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.follow_home_fragment;
    }

}
