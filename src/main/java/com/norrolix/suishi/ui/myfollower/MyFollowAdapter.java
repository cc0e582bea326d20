/*
 * Shows followed users in a RecyclerView, one row per entry with nickname, slogan and avatar. The
 * owner supplies the list and two callbacks. A row's button reports that row's account to the
 * unfollow callback, and a tap on the row reports account, nickname and avatar to the enter
 * callback. removeUser lets the owner drop an account once the server confirms, after which the
 * owner must notify the adapter. The adapter keeps the list reference it was given, so entries
 * added through getMyFollowBeanList() show after the next notify.
 */
package com.norrolix.suishi.ui.myfollower;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.R;
import com.norrolix.suishi.interfaces.FansEnterInterface;
import com.norrolix.suishi.interfaces.FollowerUserOptInterface;
import com.norrolix.suishi.model.MyFollowBean;
import com.norrolix.suishi.util.GlideHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyFollowAdapter extends RecyclerView.Adapter<MyFollowAdapter.ViewHolder> {
    private List<MyFollowBean> myFollowBeanList;
    private FollowerUserOptInterface followerUserOptInterface;
    private FansEnterInterface fansEnterInterface;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_follow_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listeners below capture this row's entry, and each bind replaces the holder's
        // previous listeners, so a recycled holder always reports its current row.
        final MyFollowBean myFollowBean = myFollowBeanList.get(position);
        holder.nicknameView.setText(myFollowBean.getNickname());
        holder.commentView.setText(myFollowBean.getSlogan());
        loadImage(myFollowBean.getAvatar(),holder);
        holder.cancelFollowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while no callback is set.
                if (followerUserOptInterface != null){
                    followerUserOptInterface.unfollowerUserClick(myFollowBean.getAccount());
                }
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fansEnterInterface != null){
                    fansEnterInterface.enter(myFollowBean.getAccount(),
                            myFollowBean.getNickname(), myFollowBean.getAvatar());
                }
            }
        });
    }
    
    public void loadImage(String path , ViewHolder viewHolder){
        ImageView view = viewHolder.headView;
        view.setTag(R.id.tag_first , view);
        GlideHelper.setImgSrcUrlWithRefererHeader(path,viewHolder.headView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return myFollowBeanList == null ? 0 : myFollowBeanList.size();
    }

    public FollowerUserOptInterface getFollowerUserOptInterface() {
        return followerUserOptInterface;
    }

    public void setFollowerUserOptInterface(FollowerUserOptInterface followerUserOptInterface) {
        this.followerUserOptInterface = followerUserOptInterface;
    }

    public FansEnterInterface getFansEnterInterface() {
        return fansEnterInterface;
    }

    public void setFansEnterInterface(FansEnterInterface fansEnterInterface) {
        this.fansEnterInterface = fansEnterInterface;
    }

    public List<MyFollowBean> getMyFollowBeanList() {
        return myFollowBeanList;
    }

    public void setMyFollowBeanList(List<MyFollowBean> myFollowBeanList) {
        this.myFollowBeanList = myFollowBeanList;
    }

    /**
     * Removes only the first entry whose account equals the given one and returns whether one was
     * found. It returns right after removing, so the loop never goes on over the changed list. The
     * caller still has to notify the adapter.
     */
    public boolean removeUser(String account){
        if (myFollowBeanList == null){
            return false;
        }
        for (MyFollowBean myFollowBean : myFollowBeanList) {
            if (myFollowBean.getAccount().equals(account)){
                myFollowBeanList.remove(myFollowBean);
                return true;
            }
        }
        return false;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.head) CircleImageView headView;
        @BindView(R.id.cancel_follow) Button cancelFollowView;
        @BindView(R.id.nickname) TextView nicknameView;
        @BindView(R.id.comment) TextView commentView;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Binding must come first, because the annotated fields stay null until
            // ButterKnife.bind fills them.
            ButterKnife.bind(this,rootView);
            nicknameView.getPaint().setFakeBoldText(true);
        }
    }
}
