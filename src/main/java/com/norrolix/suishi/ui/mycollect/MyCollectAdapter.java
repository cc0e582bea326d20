/*
 * Each row is drawn from one bean in the list given to setCommunityDetailBeanList.
 * onBindViewHolder copies the bean's relation bit field, id and the otherUser flag into the
 * holder, then calls listenClick. A tap flips one bit in the bean through resetCollectStatus or
 * resetLikeStatus and moves the matching count by one. It then copies the new relation back into
 * the holder before redrawing, because showCounts reads its selected state from the holder's copy
 * and not from the bean. The row position reported to the interface is the tag stored on each
 * button at bind time.
 */
package com.norrolix.suishi.ui.mycollect;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.interfaces.CommunityRelationInterface;
import com.norrolix.suishi.model.CommunityArticleItemBean;
import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.util.GlideHelper;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Rows of collected articles, in the way of CommunityDetailAdapter: author, text, first picture,
 * and the collect, like and reply counts. Collect and like taps toggle the bean and the holder
 * together and report the state before the toggle to the relation interface. In another user's
 * list (otherUser) a row does not open the article, as in FootAdapter.
 */
public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.ViewHolder> {
    /**
     * The adapter keeps the reference it is given, and taps change the beans in it in place;
     * getItemCount treats a null list as empty.
     */
    private List<CommunityArticleItemBean> communityDetailBeanList;
    private CommunityRelationInterface communityRelationInterface;
    /**
     * Copied into every holder on bind, where toFollowDetail reads it.
     */
    private boolean otherUser;

    public MyCollectAdapter(boolean otherUser) {
        this.otherUser = otherUser;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Null until the holder is first bound, so toFollowDetail returns without opening
         * anything.
         */
        String id;
        /**
         * Bit field shared with the bean: for example 6 (binary 110) is collected and liked, and 2
         * is collected only.
         */
        int relation;
        boolean otherUser;

        CircleImageView headView;
        TextView nicknameView;
        TextView sloganView;
        TextView contentView;
        ImageView pictureView;
        Button collectButton;
        Button thumbsupButton;
        Button personNumButton;

        public ViewHolder(View rootView) {
            super(rootView);
            headView = rootView.findViewById(R.id.head);
            nicknameView = rootView.findViewById(R.id.nickname);
            sloganView = rootView.findViewById(R.id.slogan);
            contentView = rootView.findViewById(R.id.desc);
            pictureView = rootView.findViewById(R.id.picture);
            collectButton = rootView.findViewById(R.id.collect_button);
            thumbsupButton = rootView.findViewById(R.id.thumbs_up_button);
            personNumButton = rootView.findViewById(R.id.persons_button);
            contentView.getPaint().setFakeBoldText(true);
            nicknameView.getPaint().setFakeBoldText(true);
            // toFollowDetail reads the holder's fields at tap time, so it always acts on the bean
            // bound last.
            rootView.findViewById(R.id.detail_layout).setOnClickListener(v -> toFollowDetail());
        }

        /**
         * Bit 1 of relation marks collected.
         */
        boolean isCollect() {
            // For example, relation 5 (binary 101) gives (5 >> 1) & 1 = 0, which is not collected.
            return ((relation >> 1) & 0x1) == 1;
        }

        /**
         * Bit 2 of relation marks liked.
         */
        boolean isLike() {
            return ((relation >> 2) & 0x1) == 1;
        }

        void showCounts(CommunityArticleItemBean bean) {
            // The counts come from the bean, but the selected states come from holder.relation, so
            // that copy must be current before this is called.
            collectButton.setText("收藏 " + bean.getFollow());
            collectButton.setSelected(isCollect());
            thumbsupButton.setText("点赞 " + bean.getLike());
            thumbsupButton.setSelected(isLike());
            personNumButton.setText("评论 " + bean.getReply());
        }

        void toFollowDetail() {
            if (otherUser || id == null) {
                return;
            }
            Intent intent = new Intent(MyApplication.GetContext(), DetailsActivity.class);
            // The context is the application, not an Activity, so the new-task flag is needed to
            // start an activity from it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DetailsData data = new DetailsData();
            data.setId(id);
            data.setType(HomeDataParse.TYPE_POST);
            // Passes the collected state along with the id, so the details page starts from the
            // row's current state.
            data.setCollect(isCollect());
            intent.putExtra("data", data);
            MyApplication.GetContext().startActivity(intent);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_collect_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Listeners are set again on every bind, so each tap acts on the holder's current bean.
     */
    private void listenClick(ViewHolder holder, CommunityArticleItemBean bean) {
        holder.collectButton.setOnClickListener(v -> {
            // Reads the position stored as a tag in onBindViewHolder; the cast unboxes the stored
            // Integer.
            int location = (int) v.getTag(R.id.tag_first);
            // Worked case: follow is 10 and the row is collected, so bit 1 is cleared, follow
            // becomes 9, and collectRelation receives true.
            boolean isCollect = holder.isCollect();
            bean.setRelation(resetCollectStatus(bean.getRelation(), !isCollect));
            bean.setFollow(bean.getFollow() + (isCollect ? -1 : 1));
            // Synced before showCounts, which reads the holder's copy of relation.
            holder.relation = bean.getRelation();
            holder.showCounts(bean);
            // With no interface set, the change stays only in the bean and the row.
            if (communityRelationInterface != null) {
                communityRelationInterface.collectRelation(isCollect, bean.getId(), location);
            }
        });
        holder.thumbsupButton.setOnClickListener(v -> {
            int location = (int) v.getTag(R.id.tag_first);
            boolean isLike = holder.isLike();
            bean.setRelation(resetLikeStatus(bean.getRelation(), !isLike));
            // For example, like 3 and not liked gives bit 2 set, like 4, and likeRelation receives
            // false.
            bean.setLike(bean.getLike() + (isLike ? -1 : 1));
            holder.relation = bean.getRelation();
            holder.showCounts(bean);
            if (communityRelationInterface != null) {
                communityRelationInterface.likeRelation(isLike, bean.getId(), location);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommunityArticleItemBean bean = communityDetailBeanList.get(position);
        // The view tags itself as a marker that it has been bound; onViewRecycled checks this tag
        // before clearing the image load.
        holder.headView.setTag(R.id.tag_first, holder.headView);
        GlideHelper.setImgSrcUrlWithRefererHeader(bean.getAimg(), holder.headView);
        holder.nicknameView.setText(bean.getAname());
        holder.sloganView.setText(bean.getBio());
        holder.contentView.setText(bean.getContent());
        List<String> imgs = bean.getImgs();
        // Only the first image is shown, and the picture is hidden when the list is null or empty
        // or its first URL is empty.
        if (imgs == null || imgs.isEmpty() || imgs.get(0).isEmpty()) {
            holder.pictureView.setVisibility(View.GONE);
        } else {
            holder.pictureView.setVisibility(View.VISIBLE);
            GlideHelper.setRoundImgUrlWithRefererHeader(imgs.get(0), holder.pictureView, 4.0f);
        }
        // Both buttons carry the bind position, which the click listeners read back.
        holder.collectButton.setTag(R.id.tag_first, position);
        holder.thumbsupButton.setTag(R.id.tag_first, position);
        // The holder's copy must be set before showCounts and before any tap reads isCollect or
        // isLike.
        holder.relation = bean.getRelation();
        holder.id = bean.getId();
        holder.otherUser = otherUser;
        holder.showCounts(bean);
        listenClick(holder, bean);
    }

    @Override
    public int getItemCount() {
        return communityDetailBeanList == null ? 0 : communityDetailBeanList.size();
    }

    /**
     * Clears the Glide load of a recycled row, which stops a pending image from landing on it.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // A holder that was never bound has no such tag, so no Glide clear is made for it.
        if (holder.headView.getTag(R.id.tag_first) == holder.headView) {
            GlideApp.with(MyApplication.GetContext()).clear(holder.headView);
        }
    }

    public List<CommunityArticleItemBean> getCommunityDetailBeanList() {
        return communityDetailBeanList;
    }

    public void setCommunityDetailBeanList(List<CommunityArticleItemBean> communityDetailBeanList) {
        this.communityDetailBeanList = communityDetailBeanList;
    }

    public void setCommunityRelationInterface(CommunityRelationInterface communityRelationInterface) {
        this.communityRelationInterface = communityRelationInterface;
    }

    /**
     * Sets or clears bit 1 (collected), keeping the other bits.
     */
    public int resetCollectStatus(int status, boolean newStatus) {
        // For example, status 4 (liked) with newStatus true gives 4 | 2 = 6, and status 6 with
        // false gives 6 & ~2 = 4.
        if (newStatus)
            return (status | (0x1 << 1));
        return (status & (~(0x1 << 1)));
    }

    /**
     * Sets or clears bit 2 (liked), keeping the other bits.
     */
    public int resetLikeStatus(int status, boolean newStatus) {
        // For example, status 2 (collected) with newStatus true gives 2 | 4 = 6, and status 6 with
        // false gives 6 & ~4 = 2.
        if (newStatus)
            return (status | (0x1 << 2));
        return (status & (~(0x1 << 2)));
    }
}
