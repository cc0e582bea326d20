/*
 * Shows a list of community posts in a RecyclerView, each with the author's head image, nickname,
 * bio, text, up to two pictures and collect, like and reply counters. onBindViewHolder copies one
 * CommunityArticleItemBean into a ViewHolder, including the post's id and its relation bit field.
 * It also installs click listeners that flip the collect or like bit in both the matching bean and
 * the holder, adjust the number shown on the button, and report the prior state to an optional
 * CommunityRelationInterface. Bit 1 of relation means collected and bit 2 means liked. Clicking
 * the detail area opens DetailsActivity for the post.
 */
package com.norrolix.suishi.ui.commnitydetail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.FavoritePictureAdapter;
import com.norrolix.suishi.control.NestGridView;
import com.norrolix.suishi.interfaces.CommunityRelationInterface;
import com.norrolix.suishi.model.CommunityArticleItemBean;
import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.util.DensityUtils;
import com.norrolix.suishi.util.GlideHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommunityDetailAdapter extends RecyclerView.Adapter<CommunityDetailAdapter.ViewHolder> {
    /**
     * Holds one item's views plus the state the click handlers read: the post id, the relation
     * bits and the picture list backing its grid adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        String name;
        String id;
        int relation;

        /**
         * Backing list shared with pictureAdapter; setContentPic refills it in place, so the
         * adapter sees the change after notifyDataSetChanged.
         */
        List<String> pictures = new ArrayList<>();
        View rootView;

        FavoritePictureAdapter pictureAdapter;

        @BindView(R.id.collect_button)Button collectButton;
        @BindView(R.id.thumbs_up_button)Button thumbsupButton;
        @BindView(R.id.persons_button)Button personNumButton;
        @BindView(R.id.shared_button)Button sharedButton;
        @BindView(R.id.picture_gridview)NestGridView pictureGrid;
        @BindView(R.id.head)CircleImageView headView;
        @BindView(R.id.nickname)TextView nicknameView;
        @BindView(R.id.slogan)TextView sloganView;
        @BindView(R.id.desc)TextView contentView;


        public ViewHolder(View rootView){
            super(rootView);
            this.rootView = rootView;
            // Binding must happen before the lines below, which use the bound fields.
            ButterKnife.bind(this, this.rootView);
            drawRightButtonSize(sharedButton,R.mipmap.three_dot,20,4);
            contentView.getPaint().setFakeBoldText(true);
            nicknameView.getPaint().setFakeBoldText(true);

            //初始化图片
            pictureAdapter = new FavoritePictureAdapter(MyApplication.GetContext(),pictures);
            pictureGrid.setAdapter(pictureAdapter);
            pictureGrid.setOnTouchInvalidPositionListener(new NestGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
        }

        /**
         * Loads the drawable, sets its bounds from w and h passed through DensityUtils.dp2px, and
         * places it left of the button text; setCompoundDrawables draws with the drawable's
         * bounds, which is why setBounds comes first.
         */
        private void drawLeftButtonSize(Button button,int id,int w,int h){
            Drawable drawable = MyApplication.GetContext().getResources().getDrawable(id);
            drawable.setBounds(0 , 0, DensityUtils.dp2px(MyApplication.GetContext(),w), DensityUtils.dp2px(MyApplication.GetContext(),h));
            button.setCompoundDrawables(drawable,null,null,null);
        }

        /**
         * Same steps as drawLeftButtonSize, but places the drawable to the right of the text.
         */
        private void drawRightButtonSize(Button button,int id,int w,int h){
            Drawable drawable = MyApplication.GetContext().getResources().getDrawable(id);
            drawable.setBounds(0 , 0, DensityUtils.dp2px(MyApplication.GetContext(),w), DensityUtils.dp2px(MyApplication.GetContext(),h));
            button.setCompoundDrawables(null,null,drawable,null);
        }

        @OnClick(R.id.shared_button)
        public void sharedClick(){

        }

        /**
         * Shows at most two pictures. The column count follows the pictures kept, so two entries
         * with one empty string give one column. Example: 3 pics give 2 columns and the first two
         * non-empty pics; 0 pics give 0 columns.
         */
        public void setContentPic(List<String> pics){
            int size = pics.size();
            pictures.clear();
            for (int i = 0; i < size && i < 2; i++) {
                String str = pics.get(i);
                if (!str.isEmpty()){
                    pictures.add(str);
                }
            }
            pictureGrid.setNumColumns(pictures.size());
            pictureAdapter.notifyDataSetChanged();
        }

        /**
         * Reads bit 1 of relation: for relation 6 (binary 110), (6 >> 1) & 1 = 1, so the post
         * counts as collected.
         */
        boolean isCollect(){
            return ((relation >> 1) & 0x1) == 1;
        }

        /**
         * Reads bit 2: relation 4 gives (4 >> 2) & 1 = 1, so liked; relation 2 gives 0.
         */
        boolean isLike(){
            return ((relation >> 2) & 0x1) == 1;
        }

        /**
         * Only swaps the icon; the count text is set in onBindViewHolder.
         */
        void updateLikeView(){
            if (isLike()){
                drawLeftButtonSize(thumbsupButton,R.mipmap.thumbs_hot,19,19);
                thumbsupButton.invalidate();
            }
            else{
                drawLeftButtonSize(thumbsupButton,R.mipmap.thumbs,19,19);
                thumbsupButton.invalidate();
            }
        }

        /**
         * Called after the like bit has been flipped, so isLike here returns the new state: a new
         * like adds one to the shown number and an unlike subtracts one. The button text must hold
         * a plain integer, or Integer.valueOf throws NumberFormatException. Example: text "12"
         * with the new state liked becomes "13".
         */
        void updateLikeValue(){
            if (isLike()){
                int value = Integer.valueOf(thumbsupButton.getText().toString()) + 1;
                thumbsupButton.setText(Integer.toString(value));
                drawLeftButtonSize(thumbsupButton,R.mipmap.thumbs_hot,19,19);
                thumbsupButton.invalidate();
            }
            else{
                int value = Integer.valueOf(thumbsupButton.getText().toString()) - 1;
                thumbsupButton.setText(Integer.toString(value));
                drawLeftButtonSize(thumbsupButton,R.mipmap.thumbs,19,19);
                thumbsupButton.invalidate();
            }
        }

        void updateCollectView(){
            if (isCollect())
                drawLeftButtonSize(collectButton,R.mipmap.collect_hot,19,19);
            else
                drawLeftButtonSize(collectButton,R.mipmap.collect,19,19);
        }

        /**
         * A reply count above zero picks the highlighted icon; zero or a negative count picks the
         * plain chat icon.
         */
        void updateMsgView(int size){
            if (size > 0)
                drawLeftButtonSize(personNumButton,R.mipmap.msg_hot,20,18);
            else
                drawLeftButtonSize(personNumButton,R.mipmap.chat,20,18);
        }

        /**
         * Same pattern as updateLikeValue, applied to the collect counter and icon and driven by
         * bit 1.
         */
        void updateCollectValue(){
            if (isCollect()){
                int value = Integer.valueOf(collectButton.getText().toString()) + 1;
                collectButton.setText(Integer.toString(value));
                drawLeftButtonSize(collectButton,R.mipmap.collect_hot,19,19);
                collectButton.invalidate();
            }
            else{
                int value = Integer.valueOf(collectButton.getText().toString()) - 1;
                collectButton.setText(Integer.toString(value));
                drawLeftButtonSize(collectButton,R.mipmap.collect,19,19);
                collectButton.invalidate();
            }
        }


        @OnClick(R.id.detail_layout)
        public void toFollowDetail(){
            Intent intent = new Intent(MyApplication.GetContext(), DetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DetailsData data = new DetailsData();
            data.setId(id);
            data.setType(HomeDataParse.TYPE_POST);
            data.setCollect(isCollect());
            intent.putExtra("data",data);
            MyApplication.GetContext().startActivity(intent);
        }
    }

    /**
     * Shared with callers through the getter and setter; the click handlers edit beans in this
     * list directly.
     */
    private List<CommunityArticleItemBean> communityDetailBeanList;

    /**
     * Copied into each holder's name field on bind.
     */
    private String name;
    private CommunityRelationInterface communityRelationInterface;

    public CommunityDetailAdapter(List<CommunityArticleItemBean> beanList){
        this.communityDetailBeanList = beanList;
    }

    @NonNull
    @Override
    public CommunityDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_article_item,parent,false);
        return new ViewHolder(view);
    }

    /**
     * Called on every bind, so a recycled holder gets fresh listeners that read its current id and
     * relation. Each handler first returns early when no id is set. It then reads the adapter
     * position from the button's tag_first tag, which onBindViewHolder sets. Next it updates the
     * first bean in the list with the same id, and finally it updates the holder and the button.
     */
    public void listenClick(CommunityDetailAdapter.ViewHolder holder){
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = holder.id;
                if (id == null)
                    return;
                int location = (int)v.getTag(R.id.tag_first);
                // Captured before the toggle, so the interface below receives this prior state,
                // not the new one.
                boolean isCollect = holder.isCollect();
                if (!isCollect){
                    // Only the first bean with this id is changed, and every bean needs a non-null
                    // id because equals is called on it.
                    for (CommunityArticleItemBean bean : communityDetailBeanList){
                        String itemId = bean.getId();
                        if (itemId.equals(id)){
                            bean.setRelation(resetCollectStatus(bean.getRelation(),true));
                            // follow is the collect count that onBindViewHolder shows on
                            // collectButton.
                            bean.setFollow(bean.getFollow() + 1);
                            break;
                        }
                    }
                    // The holder's relation must change too, because updateCollectValue reads it
                    // through isCollect.
                    holder.relation = resetCollectStatus(holder.relation,true);
                }
                else{
                    for (CommunityArticleItemBean bean : communityDetailBeanList){
                        String itemId = bean.getId();
                        if (itemId.equals(id)){
                            bean.setRelation(resetCollectStatus(bean.getRelation(),false));
                            bean.setFollow(bean.getFollow() - 1);
                            break;
                        }
                    }
                    holder.relation = resetCollectStatus(holder.relation,false);
                }
                // Adjusts the shown number by one instead of rebinding the item.
                holder.updateCollectValue();
                if (communityRelationInterface != null){
                    communityRelationInterface.collectRelation(isCollect,id,location);
                }
            }
        });

        holder.thumbsupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = holder.id;
                if (id == null)
                    return;
                int location = (int)v.getTag(R.id.tag_first);
                // The like state before the toggle, passed unchanged to likeRelation.
                boolean isLike = holder.isLike();
                if (!isLike){
                    for (CommunityArticleItemBean bean : communityDetailBeanList){
                        String itemId = bean.getId();
                        if (itemId.equals(id)){
                            bean.setRelation(resetLikeStatus(bean.getRelation(),true));
                            // The like count shown on thumbsupButton.
                            bean.setLike(bean.getLike() + 1);
                            break;
                        }
                    }
                    holder.relation = resetLikeStatus(holder.relation,true);
                }
                else{
                    for (CommunityArticleItemBean bean : communityDetailBeanList){
                        String itemId = bean.getId();
                        if (itemId.equals(id)){
                            bean.setRelation(resetLikeStatus(bean.getRelation(),false));
                            bean.setLike(bean.getLike() - 1);
                            break;
                        }
                    }
                    holder.relation = resetLikeStatus(holder.relation,false);
                }
                holder.updateLikeValue();
                if (communityRelationInterface != null){
                    communityRelationInterface.likeRelation(isLike,id,location);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommunityArticleItemBean bean = communityDetailBeanList.get(position);
        loadHead(bean.getAimg(),holder);
        holder.nicknameView.setText(bean.getAname());
        holder.contentView.setText(bean.getContent());
        holder.sloganView.setText(bean.getBio());
        holder.collectButton.setTag(R.id.tag_first,position);
        holder.collectButton.setText(Integer.toString(bean.getFollow()));
        holder.thumbsupButton.setTag(R.id.tag_first,position);
        holder.thumbsupButton.setText(Integer.toString(bean.getLike()));
        holder.personNumButton.setText(Integer.toString(bean.getReply()));

        holder.relation = bean.getRelation();
        holder.id = bean.getId();
        holder.name = name;
        listenClick(holder);
        holder.setContentPic(bean.getImgs());
        holder.updateCollectView();
        holder.updateLikeView();
        holder.updateMsgView(bean.getReply());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (communityDetailBeanList == null){
            return 0;
        }
        return communityDetailBeanList.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        CircleImageView headView =  (CircleImageView)holder.headView.getTag(R.id.tag_first);
        if (headView == holder.headView){
            GlideApp.with(MyApplication.GetContext()).clear(holder.headView);
        }
    }

    private void loadHead(String url,ViewHolder holder){
        // Marks the view as having a head image load, which onViewRecycled checks.
        holder.headView.setTag(R.id.tag_first,holder.headView);
        GlideHelper.setImgSrcUrlWithRefererHeader(url,holder.headView);

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CommunityArticleItemBean> getCommunityDetailBeanList() {
        return communityDetailBeanList;
    }

    public void setCommunityDetailBeanList(List<CommunityArticleItemBean> communityDetailBeanList) {
        this.communityDetailBeanList = communityDetailBeanList;
    }

    public CommunityRelationInterface getCommunityRelationInterface() {
        return communityRelationInterface;
    }

    public void setCommunityRelationInterface(CommunityRelationInterface communityRelationInterface) {
        this.communityRelationInterface = communityRelationInterface;
    }

    /**
     * Sets or clears bit 1. Example: status 6 with true stays 6; status 6 with false gives 6 &
     * 0xfffd = 4.
     */
    public int resetCollectStatus(int status,boolean newStatus){
        if (newStatus)
            return (status | (0x1 << 1));
        return (status & 0xfffd);
    }

    /**
     * Sets or clears bit 2. Example: status 2 with true gives 6; status 6 with false gives 2.
     */
    public int resetLikeStatus(int status,boolean newStatus){
        if (newStatus)
            return (status | (0x1 << 2));
        return (status & (~(0x1 << 2)));
    }


}
