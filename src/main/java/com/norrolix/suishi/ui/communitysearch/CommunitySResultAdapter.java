/*
 * Lists community search results as rows with avatar, name, member count, description and a
 * join/exit button, and keeps each row's joined state in step with the view model. A tap reads the
 * row's button label to choose between the view model's exitCommunity and joinCommunity, passing
 * the shown name and the account. The constructor observes the view model's join and exit results
 * under the fragment's lifecycle. On success it finds the entry with that name, sets its join flag
 * and redraws the list, and onBindViewHolder turns the flag back into the label the next tap
 * reads.
 */
package com.norrolix.suishi.ui.communitysearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.CommunityRepBean;
import com.norrolix.suishi.ui.communityrepertory.CommunityOptResult;
import com.norrolix.suishi.util.GlideHelper;

import java.util.Iterator;
import java.util.List;

public class CommunitySResultAdapter extends RecyclerView.Adapter<CommunitySResultAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head)
        ImageView headView;
        @BindView(R.id.join)
        Button joinView;
        @BindView(R.id.nickname)
        TextView nicknameView;
        @BindView(R.id.people)
        TextView peopleView;
        @BindView(R.id.comment)
        TextView commentView;

        /**
         * Join flag copied from the bean at bind time, where 1 means joined; the tap handler
         * decides from the button label, not from this value.
         */
        int status;

        /**
         * Set by onCreateViewHolder right after construction and needed before the first tap,
         * because joinCommunity reaches the view model only through it.
         */
        CommunitySResultAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The join button shows in every row; its label, set in onBindViewHolder, picks join
            // or exit.
            joinView.setVisibility(View.VISIBLE);
        }

        @OnClick(R.id.join)
        public void joinCommunity(){
            String studentId = adapter.getmViewModel().getAccount();

            // The community is identified by its displayed name, which the result observers later
            // match against CommunityRepBean names to find the entry again.
            String communityName = nicknameView.getText().toString();
            // "已加入" is the label onBindViewHolder sets when join is 1, so a joined row sends an
            // exit request and every other row sends a join request.
            if(joinView.getText().toString().equals("已加入")){
                adapter.getmViewModel().exitCommunity(communityName,studentId);
            }else{
                adapter.getmViewModel().joinCommunity(communityName,studentId);
            }
        }

    }

    private CommunitySearchViewModel mViewModel;

    private List<CommunityRepBean> communityRepBeanList;

    /**
     * Join and exit results count as a success only when their data equals 1; any other value
     * leaves the list untouched.
     */
    private final static int JOIN_SUCCESS = 1;

    private final static int EXIT_SUCCESS = 1;

    public CommunitySResultAdapter(List<CommunityRepBean> communityRepBeanList, CommunitySearchViewModel mViewModel, Fragment fragment) {
        this.communityRepBeanList = communityRepBeanList;
        this.mViewModel = mViewModel;

        // Both observers are bound to the fragment's lifecycle, so they stop delivering once it is
        // destroyed; each new adapter adds its own pair.
        mViewModel.getExitCommunityResult().observe(fragment, new Observer<CommunityOptResult>() {
            @Override
            public void onChanged(CommunityOptResult communityOptResult) {
                // The list shown now, not the constructor's argument: search() swaps it in, and a
                // new screen gets the last result before its first search.
                if (communityOptResult.getData() == EXIT_SUCCESS && getCommunityRepBeanList() != null){
                    String name = communityOptResult.getName();
                    // Only the first entry with a matching name changes. For example, an exit
                    // result for "A" with data 1 sets that entry's join to 0, and after the redraw
                    // its button reads "加入".
                    for (CommunityRepBean communityRepBean :getCommunityRepBeanList()){
                        if (communityRepBean.getName().equals(name)){
                            communityRepBean.setJoin(0);
                            // The matching position isn't tracked, so every row is rebound rather
                            // than just the changed one.
                            notifyDataSetChanged();
                            break;
                        }
                    }

                }
            }
        });

        mViewModel.getJoinCommunityResult().observe(fragment, new Observer<CommunityOptResult>() {
            @Override
            public void onChanged(CommunityOptResult communityOptResult) {
                if (communityOptResult.getData() == JOIN_SUCCESS && getCommunityRepBeanList() != null){
                    String name = communityOptResult.getName();
                    for (CommunityRepBean communityRepBean :getCommunityRepBeanList()){
                        if (communityRepBean.getName().equals(name)){
                            communityRepBean.setJoin(1);
                            notifyDataSetChanged();
                            break;
                        }
                    }

                }
            }
        });
    }

    @Override
    public CommunitySResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_rep_item, parent, false);
        ViewHolder holder = new ViewHolder(rootView);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is non-null here, because getItemCount reports zero rows for a null list and so
        // no bind happens.
        CommunityRepBean communityRepBean = communityRepBeanList.get(position);
        holder.status =communityRepBean.getJoin();
        // A join of 1 gives "已加入"; 0 or any other value gives "加入".
        holder.joinView.setText(holder.status == 1?"已加入":"加入");
        loadHead(communityRepBean.getImg(), holder);
        holder.nicknameView.setText(communityRepBean.getName());
        String fnum = Integer.toString(communityRepBean.getFnum());
        // An fnum of 12, for example, gives "12人加入".
        holder.peopleView.setText(fnum+"人加入");
        holder.commentView.setText(communityRepBean.getDesc());
    }

    @Override
    public int getItemCount() {
        return communityRepBeanList == null ? 0 : communityRepBeanList.size();
    }

    @Override
    public void onViewRecycled(@NonNull CommunitySResultAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
        // 当此Holder回到循环池时，若头像带有自己的tag，则清理头像的图片加载
        ImageView iv = (ImageView) holder.headView.getTag(R.id.tag_first);
        // A match means loadHead started an image load into this view, so that load is cleared
        // before the view is reused for another row.
        if (iv == holder.headView) {
            GlideApp.with(MyApplication.GetContext())
                    .clear(holder.headView);
        }
    }

    private void loadHead(String imgUrl, CommunitySResultAdapter.ViewHolder holder) {
        // tag 设置，给自己立个Flag
        holder.headView.setTag(R.id.tag_first, holder.headView);
        GlideHelper.setRoundImgUrlWithRefererHeader(imgUrl, holder.headView,5f);
    }

    public CommunitySearchViewModel getmViewModel() {
        return mViewModel;
    }

    public List<CommunityRepBean> getCommunityRepBeanList() {
        return communityRepBeanList;
    }

    /**
     * Only replaces the reference; the caller must notify the adapter for rows to redraw.
     */
    public void setCommunityRepBeanList(List<CommunityRepBean> communityRepBeanList) {
        this.communityRepBeanList = communityRepBeanList;
    }
}
