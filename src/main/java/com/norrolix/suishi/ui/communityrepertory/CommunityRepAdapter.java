/*
 * Renders community rows with an avatar, name, member count, description and a join button. The
 * button reads its current label to decide whether a tap means join or leave. It flips the label
 * and the bean's join flag at once, then reports the community name and position to the
 * OnCommunityClickListener. Tapping the row opens CommnityDetailActivity with the name and current
 * join value. A null list shows no rows, and each holder tags its avatar view so onViewRecycled
 * can cancel a Glide load still running on it.
 */
package com.norrolix.suishi.ui.communityrepertory;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.CommnityDetailActivity;
import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.interfaces.OnCommunityClickListener;
import com.norrolix.suishi.model.CommunityRepBean;
import com.norrolix.suishi.util.GlideHelper;

import java.util.List;

/**
 * 选择圈子列表适配器.
 */
public class CommunityRepAdapter extends RecyclerView.Adapter<CommunityRepAdapter.ViewHolder> {
    /**
     * These labels are both displayed and compared against in the click handler, so changing one
     * changes the toggle logic.
     */
    private static final String JOINED_TEXT = "已加入";
    private static final String JOIN_TEXT = "加入";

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
        @BindView(R.id.community)
        ConstraintLayout communityLayout;

        /**
         * Set on every bind from the bean's join value: 1 shows JOINED_TEXT and any other value
         * shows JOIN_TEXT.
         */
        int status;

        /**
         * Back-reference filled in onCreateViewHolder.
         */
        CommunityRepAdapter adapter;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Applied once per holder; recycled holders keep the bold paint.
            nicknameView.getPaint().setFakeBoldText(true); // 粗体部分指定为粗体
        }

    }

    private List<CommunityRepBean> communityRepBeanList;

    private OnCommunityClickListener onCommunityClickListener;

    public CommunityRepAdapter(List<CommunityRepBean> communityRepBeanList) {
        this.communityRepBeanList = communityRepBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.community_rep_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.adapter = this;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Safe to index because getItemCount returns 0 for a null list.
        final CommunityRepBean communityRepBean = communityRepBeanList.get(position);
        holder.status = communityRepBean.getJoin(); // 是否已加入
        holder.joinView.setText(holder.status == 1 ? JOINED_TEXT : JOIN_TEXT);
        String avatar = communityRepBean.getImg();
        loadHead(avatar, holder);
        String nicknameText = communityRepBean.getName(); // 圈子名
        holder.nicknameView.setText(nicknameText);
        // Example: a member count of 12 becomes "12人加入".
        String peopleText = Integer.toString(communityRepBean.getFnum()); // 圈子人数
        peopleText += "人加入";
        holder.peopleView.setText(peopleText);
        String commentText = communityRepBean.getDesc();
        holder.commentView.setText(commentText);
        // The listener is replaced on each bind and captures this bean and the position it was
        // bound at.
        holder.joinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decides from the label rather than the bean; with no listener set, a tap changes
                // nothing.
                if (holder.joinView.getText().equals(JOINED_TEXT)) { // 若已加入
                    if (onCommunityClickListener != null) {
                        // The label and the bean change before the server answers and are not
                        // reverted if the request fails; the fragment only shows a toast.
                        holder.joinView.setText(JOIN_TEXT); // 则加入按钮变成不加入
                        communityRepBean.setJoin(0);
                        // 不加入该圈子
                        onCommunityClickListener.exitCommunityEvent(communityRepBean.getName(), position);
                    }
                } else { // 若未加入
                    if (onCommunityClickListener != null) {
                        holder.joinView.setText(JOINED_TEXT); // 则加入按钮变成已加入
                        communityRepBean.setJoin(1);
                        // 加入该圈子
                        onCommunityClickListener.joinCommunityEvent(communityRepBean.getName(), position);
                    }
                }
            }
        });

        holder.communityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到圈子详情
                Intent intent = new Intent(MyApplication.GetContext(), CommnityDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("name", communityRepBean.getName());
                // Sends the bean's join value, which follows a toggle made on this screen.
                intent.putExtra("join", communityRepBean.getJoin());
                MyApplication.GetContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so onBindViewHolder is never called with it.
        return null == communityRepBeanList ? 0 : communityRepBeanList.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // The tag is set only by loadHead, so the clear runs only for holders that started an
        // avatar load.
        ImageView imageView = (ImageView) holder.headView.getTag(R.id.tag_first);
        if (imageView == holder.headView) {
            // 防止复用时之前的Glide还在加载 holder复用 glide复用
            GlideApp.with(MyApplication.GetContext()).clear(holder.headView);
        }
    }


    private void loadHead(String url, ViewHolder holder) {
        // Tagging before the load tells onViewRecycled that this view has a Glide request to
        // clear.
        holder.headView.setTag(R.id.tag_first, holder.headView);
        GlideHelper.setRoundImgUrlWithRefererHeader(url, holder.headView, 5);
    }

    public List<CommunityRepBean> getCommunityRepBeanList() {
        return communityRepBeanList;
    }

    public void setCommunityRepBeanList(List<CommunityRepBean> communityRepBeanList) {
        // Does not notify; the caller must call notifyDataSetChanged, as the fragment does.
        this.communityRepBeanList = communityRepBeanList;
    }

    public OnCommunityClickListener getOnCommunityClickListener() {
        return onCommunityClickListener;
    }

    public void setOnCommunityClickListener(OnCommunityClickListener onCommunityClickListener) {
        this.onCommunityClickListener = onCommunityClickListener;
    }
}
