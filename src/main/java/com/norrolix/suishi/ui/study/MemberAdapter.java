/*
 * Shows TeamMember entries as member_item rows with a circular avatar, a nickname, a rank label
 * chosen from the member's role, and a score. The caller sets the list and notifies the adapter; a
 * null list counts as empty. Avatars load through GlideHelper, and the view is tagged so
 * onViewRecycled can clear the Glide request when the row is reused.
 */
package com.norrolix.suishi.ui.study;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.TeamMember;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.LogUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

    private List<TeamMember> memberBeanList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head)
        CircleImageView headView;
        @BindView(R.id.nickname)
        TextView nicknameView;
        @BindView(R.id.rank)
        TextView rankView;
        @BindView(R.id.score)
        TextView scoreView;
        View rootView;
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TeamMember memberBean = memberBeanList.get(position);
        loadImage(memberBean.getImg(), holder);
        // Logs the role at error level on every bind.
        LogUtil.e("####", "member rank:"+memberBean.getRole());
        holder.nicknameView.setText(memberBean.getNickname());

        // Role 0 and role 1 map to the two rank labels below.
        switch (memberBean.getRole()){
            case 0:
                holder.rankView.setText("队员");
                break;
            case 1:
                holder.rankView.setText("队长");
                break;
        }
        // Converted to a String first, because setText with an int would treat the number as a
        // string resource id.
        holder.scoreView.setText(Integer.toString(memberBean.getScore()));
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        // loadImage tags headView with itself on every bind, so every bound row passes this check
        // and its Glide load is cleared through the application context before reuse.
        if (((CircleImageView)viewHolder.headView.getTag(R.id.tag_first)) == viewHolder.headView) {
            GlideApp.with(MyApplication.GetContext()).clear(viewHolder.headView);
        }
    }

    /**
     * Tags the view first, then hands the URL and view to
     * GlideHelper.setImgSrcUrlWithRefererHeader.
     */
    public void loadImage(String headUrl, ViewHolder holder) {
        ImageView headView = holder.headView;
        headView.setTag(R.id.tag_first, headView);
        GlideHelper.setImgSrcUrlWithRefererHeader(headUrl, headView);
    }

    @Override
    public int getItemCount() {
        if(memberBeanList == null){
            return 0;
        }
        return memberBeanList.size();
    }

    public List<TeamMember> getMemberBeanList() {
        return memberBeanList;
    }

    public void setMemberBeanList(List<TeamMember> memberBeanList) {
        this.memberBeanList = memberBeanList;
    }
}
