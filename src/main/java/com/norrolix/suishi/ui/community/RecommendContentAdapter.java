/*
 * Binds followed-community posts to RecyclerView rows. Each row shows the poster's avatar, name
 * and bio, the community name and join count, up to two pictures, a strip of community images, and
 * collect, like and reply counters. onBindViewHolder copies one FollowCommunityBean into a
 * ViewHolder, stores the row position in the button tags and installs the collect and like
 * handlers through listenClick. A tap flips one bit of the relation flags (bit 1 collected, bit 2
 * liked) in both the matching bean of the shared list and the holder, then moves the counter. It
 * then reports the state from before the tap to the optional CommunityRelationInterface.
 */
package com.norrolix.suishi.ui.community;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.CommnityDetailActivity;
import com.norrolix.suishi.CommunityFollowUsersActivity;
import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.HomePageActivity;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.FavoritePictureAdapter;
import com.norrolix.suishi.control.NestGridView;
import com.norrolix.suishi.interfaces.CommunityRelationInterface;
import com.norrolix.suishi.model.CommunityItemBean;
import com.norrolix.suishi.model.FollowCommunityBean;
import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.util.DensityUtils;
import com.norrolix.suishi.util.ImageLoaderUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendContentAdapter extends RecyclerView.Adapter<RecommendContentAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy: the click handlers change relation, follow and like on
     * its beans in place, so the caller sees those changes too.
     */
    private List<FollowCommunityBean> followCommunityBeanList;
    /**
     * Optional listener told about collect and like taps; it may stay null, and the handlers check
     * for that.
     */
    private CommunityRelationInterface communityRelationInterface;

    public RecommendContentAdapter(List<FollowCommunityBean> list) {
        followCommunityBeanList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching it here as
        // well would fail when the row is added.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.follow_content_item,viewGroup,false);
        return new ViewHolder(root);
    }

    /**
     * Called on every bind, and setOnClickListener replaces the previous listener, so handlers do
     * not pile up on a recycled holder. The lambdas read holder.id and holder.relation when the
     * tap happens, not when they were installed, so they always act on the item bound last.
     */
    public void listenClick(ViewHolder holder){
        holder.collectButton.setOnClickListener((view)->{
            // id is only set in onBindViewHolder, so a tap before any bind does nothing.
            if (holder.id == null) {
                return;
            }
            // Row position written into the tag by onBindViewHolder; it is the position at the
            // last bind.
            int position = (int) view.getTag(R.id.tag_first);
            final String id = holder.id;
            // Read before toggling: this old state picks the branch and is what the callback
            // receives.
            boolean collect = holder.isCollect();
            if (!collect) {
                // The bean is found by id, not by position, and only the first match is changed.
                for (FollowCommunityBean f : getFollowCommunityBeanList()) {
                    if (f.getId().equals(id)) {
                        f.setRelation(resetCollectStatus(f.getRelation(), true));
                        f.setFollow(f.getFollow() + 1);
                        break;
                    }
                }
                // The holder copy must change too, because updateCollectValue reads isCollect()
                // from holder.relation to decide whether to add or subtract.
                holder.relation = resetCollectStatus(holder.relation, true);
            } else {
                for (FollowCommunityBean f : getFollowCommunityBeanList()) {
                    if (f.getId().equals(id)) {
                        f.setRelation(resetCollectStatus(f.getRelation(), false));
                        f.setFollow(f.getFollow() - 1);
                        break;
                    }
                }

                holder.relation = resetCollectStatus(holder.relation, false);
            }
            // Example: relation 0 and text "5"; the tap sets bit 1 (relation 2), so isCollect() is
            // true and the text becomes "6" with the highlighted icon.
            holder.updateCollectValue();
            if (communityRelationInterface != null) {
                // Passes the pre-tap state: false here means the item has just been collected.
                communityRelationInterface.collectRelation(collect, id, position);
            }
        });

        // Same flow as the collect handler, but on bit 2 of relation and the bean's like count.
        holder.thumbsupButton.setOnClickListener((view)->{
            if (holder.id == null) {
                return;
            }
            int position = (int) view.getTag(R.id.tag_first);
            boolean like = holder.isLike();
            final String id = holder.id;
            if (!like) {
                for (FollowCommunityBean f : getFollowCommunityBeanList()) {
                    if (f.getId().equals(id)) {
                        f.setRelation(resetLikeStatus(f.getRelation(), true));
                        f.setLike(f.getLike() + 1);
                        break;
                    }
                }
                holder.relation = resetLikeStatus(holder.relation, true);
            } else {
                for (FollowCommunityBean f : getFollowCommunityBeanList()) {
                    if (f.getId().equals(id)) {
                        f.setRelation(resetLikeStatus(f.getRelation(), false));
                        f.setLike(f.getLike() - 1);
                        break;
                    }
                }
                holder.relation = resetLikeStatus(holder.relation, false);
            }
            // relation now holds the new state, so a fresh like adds one to the displayed count
            // and an undo subtracts one.
            holder.updateLikeValue();
            if (communityRelationInterface != null) {
                communityRelationInterface.likeRelation(like, id, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        FollowCommunityBean followCommunityBean = followCommunityBeanList.get(position);
        viewHolder.account = followCommunityBean.getAccount();
        viewHolder.setCategory(followCommunityBean.getCategory());
        viewHolder.categoryNameView.setText(followCommunityBean.getCategory());
        // fnum is the community's join count, shown with a fixed Chinese suffix.
        String num = Integer.toString(followCommunityBean.getFnum()) + "人加入";
        viewHolder.numberView.setText(num);
        loadHead(followCommunityBean.getAimg(),viewHolder);
        viewHolder.nicknameView.setText(followCommunityBean.getName());
        String slogan = "";
        // A null or empty bio shows fixed placeholder text, so the slogan view is never blank.
        if (followCommunityBean.getBio() == null || followCommunityBean.getBio().isEmpty()) {
            slogan = "暂时没有签名";
        } else {
            slogan = followCommunityBean.getBio();
        }
        viewHolder.sloganView.setText(slogan);
        viewHolder.contentView.setText(followCommunityBean.getContent());
        // The position goes into the tag because the click lambdas do not capture the bind
        // position.
        viewHolder.collectButton.setTag(R.id.tag_first, position);
        viewHolder.collectButton.setText(Integer.toString(followCommunityBean.getFollow()));
        viewHolder.thumbsupButton.setTag(R.id.tag_first, position);
        viewHolder.thumbsupButton.setText(Integer.toString(followCommunityBean.getLike()));
        viewHolder.personNumButton.setText(Integer.toString(followCommunityBean.getReply()));
        // relation and id must be set before the update*View calls below, which choose icons from
        // relation.
        viewHolder.relation = followCommunityBean.getRelation();
        viewHolder.id = followCommunityBean.getId();
        listenClick(viewHolder);
        // Both lists must be non-null; each setter calls size() or iterates on them right away.
        viewHolder.setContentPic(followCommunityBean.getImgs());
        viewHolder.setCommunityHead(followCommunityBean.getFimgs());
        // Only icons change here; the counts were already set from the bean above.
        viewHolder.updateCollectView();
        viewHolder.updateLikeView();
        viewHolder.updateMsgView(followCommunityBean.getReply());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        if (followCommunityBeanList == null) {
            return 0;
        }
        return followCommunityBeanList.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // loadHead tags headView with itself, so a match means an image load was started for this
        // holder; that Glide request is then cleared so a late result cannot land in a reused row.
        CircleImageView view = (CircleImageView) holder.headView.getTag(R.id.tag_first);
        if (view == holder.headView) {
            GlideApp.with(MyApplication.GetContext())
                    .clear(holder.headView);
        }
    }

    /**
     * The self-tag must be set before the load starts; onViewRecycled relies on it.
     */
    private void loadHead(String url,ViewHolder holder) {
        holder.headView.setTag(R.id.tag_first,holder.headView);
        ImageLoaderUtil.getInstance().loadImage(MyApplication.GetContext(),
                url, holder.headView);
    }

    public List<FollowCommunityBean> getFollowCommunityBeanList() {
        return followCommunityBeanList;
    }

    public void setFollowCommunityBeanList(List<FollowCommunityBean> followCommunityBeanList) {
        this.followCommunityBeanList = followCommunityBeanList;
    }

    public CommunityRelationInterface getCommunityRelationInterface() {
        return communityRelationInterface;
    }

    public void setCommunityRelationInterface(CommunityRelationInterface communityRelationInterface) {
        this.communityRelationInterface = communityRelationInterface;
    }

    /**
     * Bit 1 is the collect flag. Example: resetCollectStatus(0, true) = 2, and
     * resetCollectStatus(6, false) = 6 & 0xFFFD = 4, which keeps only the like bit.
     */
    public int resetCollectStatus(int status, boolean value) {
        if (value) {
            status = status | (1 << 1);
        } else {
            status = status & 0xFFFD;
        }
        return status;
    }

    /**
     * Bit 2 is the like flag. Example: resetLikeStatus(2, true) = 6, and resetLikeStatus(6, false)
     * = 2.
     */
    public int resetLikeStatus(int status, boolean value) {
        if (value) {
            status = status | (1 << 2);
        } else {
            status = status & ~(1 << 2);
        }
        return status;
    }

    /**
     * Holds a row's views plus the bound item's id, account, category and relation flags, which
     * the click methods read later.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.collect_button)Button collectButton;
        @BindView(R.id.thumbs_up_button)Button thumbsupButton;
        @BindView(R.id.persons_button)Button personNumButton;
        @BindView(R.id.shared_button)Button sharedButton;
        @BindView(R.id.picture_gridview) NestGridView pictureGrid;
        @BindView(R.id.community_list) RecyclerView communityHeadView;
        @BindView(R.id.category_name)TextView categoryNameView;
        @BindView(R.id.number_of_community)TextView numberView;
        @BindView(R.id.head)CircleImageView headView;
        @BindView(R.id.nickname)TextView nicknameView;
        @BindView(R.id.slogan)TextView sloganView;
        @BindView(R.id.desc)TextView contentView;

        /**
         * The same list instance is given to the community strip adapter and refilled in place by
         * setCommunityHead.
         */
        private List<CommunityItemBean> communityListBeans = new ArrayList<>();
        String category;
        String account;
        View rootView;
        CommunityRecyView2Adapter communityRecyViewAdapter;
        /**
         * Bit flags copied from the bean: bit 1 means collected and bit 2 means liked.
         */
        int relation;
        String id;
        FavoritePictureAdapter pictureAdapter;
        /**
         * Handed to FavoritePictureAdapter and refilled in place by setContentPic.
         */
        List<String> pictures = new ArrayList<>();

        public ViewHolder(View itemview) {
            super(itemview);
            rootView = itemview;
            // Binding has to come first, since every line below uses the bound view fields.
            ButterKnife.bind(this,rootView);
            drawLeftButtonSize(personNumButton, R.mipmap.chat, 20, 18);
            drawRightButtonSize(sharedButton,R.mipmap.three_dot, 20,4);
            contentView.getPaint().setFakeBoldText(true);
            nicknameView.getPaint().setFakeBoldText(true);
            categoryNameView.getPaint().setFakeBoldText(true);
            communityRecyViewAdapter = new CommunityRecyView2Adapter(communityListBeans);

            // The community images scroll horizontally in one row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.GetContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setStackFromEnd(false);
            communityHeadView.setHasFixedSize(true);
            communityHeadView.setLayoutManager(layoutManager);
            communityHeadView.setAdapter(communityRecyViewAdapter);
            pictureAdapter = new FavoritePictureAdapter(MyApplication.GetContext(), pictures);
            pictureGrid.setAdapter(pictureAdapter);
            // Returns false for every invalid-position touch.
            pictureGrid.setOnTouchInvalidPositionListener(new NestGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
        }

        /**
         * Opens the community's user list, using the category name currently shown in the row's
         * label.
         */
        @OnClick(R.id.community_list)
        public void toUsersCommunity() {
            String categoryName = categoryNameView.getText().toString();
            Intent intent = new Intent(MyApplication.GetContext(), CommunityFollowUsersActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("category", categoryName);
            MyApplication.GetContext().startActivity(intent);
        }

        /**
         * Shows at most two pictures. Example: three URLs give two columns built from the first
         * two. An empty URL among those two is skipped, and the column count follows the pictures
         * kept.
         */
        public void setContentPic(List<String> pics) {
            int count = pics.size();
            if (count > 2) {
                count = 2;
            }

            pictures.clear();
            for (int i = 0;i < count;i++) {
                String url = pics.get(i);
                if (!url.isEmpty()) {
                    pictures.add(url);
                }
            }

            pictureGrid.setNumColumns(pictures.size());
            pictureAdapter.notifyDataSetChanged();
        }

        /**
         * Clears and refills the shared list, then notifies the adapter, so the strip matches the
         * new item rather than the row's previous one.
         */
        public void setCommunityHead(List<String> images) {
            communityListBeans.clear();
            for (String image : images) {
                CommunityItemBean bean = new CommunityItemBean();
                bean.setImage(image);
                communityListBeans.add(bean);
            }

            communityRecyViewAdapter.notifyDataSetChanged();
        }

        /**
         * Keeps the strip adapter's category in step with the row.
         */
        public void setCategory(String category) {
            this.category = category;
            communityRecyViewAdapter.setCategory(category);
        }

        /**
         * setCompoundDrawables uses the drawable's own bounds, so the size is set first; width and
         * height are in dp and converted to pixels.
         */
        private void drawLeftButtonSize(Button button, int resId,int drawableWidth,int drawableHeigth) {
            Drawable drawable = MyApplication.GetContext().getResources().getDrawable(resId);
            drawable.setBounds(0, 0, DensityUtils.dp2px(MyApplication.GetContext(), drawableWidth),
                    DensityUtils.dp2px(MyApplication.GetContext(), drawableHeigth));
            button.setCompoundDrawables(drawable, null, null, null);
        }

        private void drawRightButtonSize(Button button, int resId,int drawableWidth,int drawableHeigth) {
            Drawable drawable = MyApplication.GetContext().getResources().getDrawable(resId);
            drawable.setBounds(0, 0, DensityUtils.dp2px(MyApplication.GetContext(), drawableWidth),
                    DensityUtils.dp2px(MyApplication.GetContext(), drawableHeigth));
            button.setCompoundDrawables(null, null, drawable, null);
        }

        /**
         * Example: relation 6 gives (6 >> 1) & 1 = 1, so the item is collected.
         */
        boolean isCollect() {
            int val = (relation >> 1) & 1;
            return (val == 1);
        }

        /**
         * Example: relation 6 gives (6 >> 2) & 1 = 1, so it is liked; relation 2 gives 0.
         */
        boolean isLike() {
            int val = (relation >> 2) & 1;
            return (val == 1);
        }

        void updateLikeView() {
            if (isLike()) {
                drawLeftButtonSize(thumbsupButton, R.mipmap.thumbs_hot, 19, 19);
                thumbsupButton.invalidate();
            } else {
                drawLeftButtonSize(thumbsupButton, R.mipmap.thumbs, 19, 19);
                thumbsupButton.invalidate();
            }
        }

        /**
         * Works from the number shown on the button rather than the bean; the text is always
         * numeric because bind sets it from an int, otherwise Integer.valueOf would throw
         * NumberFormatException.
         */
        void updateLikeValue() {
            if (isLike()) {
                int val = Integer.valueOf(thumbsupButton.getText().toString()) + 1;
                thumbsupButton.setText(Integer.toString(val));
                drawLeftButtonSize(thumbsupButton, R.mipmap.thumbs_hot, 19, 19);
                thumbsupButton.invalidate();
            } else {
                int val = Integer.valueOf(thumbsupButton.getText().toString()) - 1;
                thumbsupButton.setText(Integer.toString(val));
                drawLeftButtonSize(thumbsupButton, R.mipmap.thumbs, 19, 19);
                thumbsupButton.invalidate();
            }
        }

        void updateCollectView() {
            if (isCollect()) {
                drawLeftButtonSize(collectButton, R.mipmap.collect_hot, 19, 19);
            } else {
                drawLeftButtonSize(collectButton, R.mipmap.collect, 19, 19);
            }
        }

        /**
         * Like updateLikeValue, but for bit 1 and the collect button.
         */
        void updateCollectValue() {
            if (isCollect()) {
                int val = Integer.valueOf(collectButton.getText().toString()) + 1;
                collectButton.setText(Integer.toString(val));
                drawLeftButtonSize(collectButton, R.mipmap.collect_hot, 19, 19);
                collectButton.invalidate();
            } else {
                int val = Integer.valueOf(collectButton.getText().toString()) - 1;
                collectButton.setText(Integer.toString(val));
                drawLeftButtonSize(collectButton, R.mipmap.collect, 19, 19);
                collectButton.invalidate();
            }
        }

        /**
         * Any reply at all switches the chat icon to its highlighted form.
         */
        void updateMsgView(int replyNum) {
            if (replyNum > 0) {
                drawLeftButtonSize(personNumButton, R.mipmap.msg_hot, 20, 18);
            } else {
                drawLeftButtonSize(personNumButton, R.mipmap.chat, 20, 18);
            }
        }

        /**
         * The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
         * an activity from it.
         */
        @OnClick(R.id.head)
        public void toPersonCenter() {
            Intent intent = new Intent(MyApplication.GetContext(), HomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("account", account);
            MyApplication.GetContext().startActivity(intent);
        }

        /**
         * Opens the community detail page, keyed by the name shown in the row.
         */
        @OnClick(R.id.community_head_layout)
        public void toCommunityDetail() {
            Intent intent = new Intent(MyApplication.GetContext(), CommnityDetailActivity.class);
            intent.putExtra("name", categoryNameView.getText().toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.GetContext().startActivity(intent);
        }

        /**
         * Sends the post id and its current collected state to DetailsActivity in a DetailsData.
         */
        @OnClick(R.id.detail_layout)
        public void toFollowDetail() {
            Intent intent = new Intent(MyApplication.GetContext(), DetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DetailsData detailsData = new DetailsData();
            detailsData.setId(id);
            detailsData.setType(HomeDataParse.TYPE_POST);
            detailsData.setCollect(isCollect());
            intent.putExtra("data", detailsData);
            MyApplication.GetContext().startActivity(intent);
        }

        @OnClick(R.id.shared_button)
        public void sharedClick() {

        }
    }
}
