/*
 * Shows a RecyclerView list of followed posts, one FollowCommunityBean per row: the author's
 * avatar, nickname and bio, the post text, up to two pictures, a strip of community avatars and
 * counts for collects, likes and replies. onBindViewHolder copies each bean into the holder's
 * views and fields, including a relation bitmask in which bit 1 means collected and bit 2 means
 * liked. The collect and like click listeners flip a bit and a count on both the matching bean in
 * the shared list and the holder, then redraw the button and tell the optional
 * CommunityRelationInterface what the state was before the click. The caller supplies the list and
 * the interface, and getItemCount reports zero rows until a list is set.
 */
package com.norrolix.suishi.ui.articlefollow;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.CommnityDetailActivity;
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
import com.norrolix.suishi.ui.community.CommunityRecyView2Adapter;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.util.DensityUtils;
import com.norrolix.suishi.util.GlideHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ArticleFollowAdapter extends RecyclerView.Adapter<ArticleFollowAdapter.ViewHolder> {
    /**
     * Receives the collect and like toggles. It may be null, in which case the adapter still
     * updates the list and the views but reports nothing.
     */
    private CommunityRelationInterface communityRelationInterface;
    /**
     * The caller's list object is held and changed in place when a collect or like is clicked, so
     * the caller sees the new relation and counts.
     */
    private List<FollowCommunityBean> followCommunityBeanList;
    private Fragment fragment;

    /**
     * Besides its views, each holder keeps the row state copied on bind (id, account, relation,
     * category), which the click handlers and navigation methods read.
     */
    static
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.collect_button) Button collectButton;
        @BindView(R.id.thumbs_up_button) Button thumbsupButton;
        @BindView(R.id.persons_button) Button personNumButton;
        @BindView(R.id.shared_button) Button sharedButton;
        @BindView(R.id.picture_gridview) NestGridView pictureGrid;
        @BindView(R.id.community_list) RecyclerView communityHeadView;
        @BindView(R.id.category_name) TextView categoryNameView;
        @BindView(R.id.number_of_community) TextView numberView;
        @BindView(R.id.head) CircleImageView headView;
        @BindView(R.id.nickname) TextView nicknameView;
        @BindView(R.id.slogan) TextView sloganView;
        @BindView(R.id.desc) TextView contentView;

        /**
         * Both lists are cleared and refilled in place rather than replaced, because the child
         * adapters were created with these list objects.
         */
        private List<CommunityItemBean> communityListBeans = new ArrayList<>();
        List<String> pictures = new ArrayList<>();

        CommunityRecyView2Adapter communityRecyViewAdapter;
        FavoritePictureAdapter pictureAdapter;

        View rootView;
        String category;
        String id;
        String account;
        CommunityRelationInterface communityRelationInterface;
        /**
         * A bitmask read by isCollect (bit 1) and isLike (bit 2). For example, 6 means both
         * collected and liked, and 4 means only liked.
         */
        int relation;

        /**
         * Button icons, bold text, the horizontal avatar list and the picture grid are set up once
         * for each created holder, not on every bind.
         */
        public ViewHolder(View view){
            super(view);
            rootView = view;
            ButterKnife.bind(this, rootView);

            //为按钮设置左侧或右侧的图片
            drawLeftButtonSize(personNumButton, R.mipmap.chat, 20, 18);
            drawRightButtonSize(sharedButton, R.mipmap.three_dot, 20, 4);
            contentView.getPaint().setFakeBoldText(true);
            nicknameView.getPaint().setFakeBoldText(true);
            categoryNameView.getPaint().setFakeBoldText(true);

            communityRecyViewAdapter = new CommunityRecyView2Adapter(communityListBeans);
            LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.GetContext(), RecyclerView.HORIZONTAL, false);
            // Passing false keeps the horizontal list filling from its start, so the first avatar
            // appears at the left.
            layoutManager.setStackFromEnd(false);
            communityHeadView.setHasFixedSize(true);
            communityHeadView.setLayoutManager(layoutManager);

            communityHeadView.setAdapter(communityRecyViewAdapter);

            pictureAdapter = new FavoritePictureAdapter(MyApplication.GetContext(), pictures);
            pictureGrid.setAdapter(pictureAdapter);
            pictureGrid.setOnTouchInvalidPositionListener(new NestGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });

        }
        /**
         * Keeps at most the first two URLs and drops empty ones. With ["a", "", "b"], the loop
         * stops after two entries and keeps only "a", so the grid gets one column. The list must
         * not be null, because size() is called before any check.
         */
        public void setContentPic(List<String> pictures){
            int size = pictures.size();
            int maxPicture = 2; //社区的内容的图片限定为两张

            if(size > maxPicture) size = maxPicture;

            this.pictures.clear();
            for(int i = 0; i < size; i++){
                String url = pictures.get(i);
                if(!url.isEmpty()) this.pictures.add(url);
            }

            // The column count follows the pictures kept, so one picture fills the row alone.
            pictureGrid.setNumColumns(this.pictures.size());
            pictureAdapter.notifyDataSetChanged();
        }
        /**
         * A null list returns before clearing anything, so the avatars from the holder's previous
         * bind stay in place.
         */
        public void setCommunityHead(List<String> headUrls){
            if(headUrls == null) return;
            communityListBeans.clear();
            for(String url: headUrls){
                CommunityItemBean communityItemBean = new CommunityItemBean();
                communityItemBean.setImage(url);
                communityListBeans.add(communityItemBean);
            }
            communityRecyViewAdapter.notifyDataSetChanged();
        }
        /**
         * The width and height are in dp and are converted to pixels. setBounds must come before
         * setCompoundDrawables, because that call draws the drawable at whatever bounds it already
         * has.
         */
        private void drawLeftButtonSize(Button button, int imageid, int width, int height){
            Drawable drawable= MyApplication.GetContext().getResources().getDrawable(imageid);
            drawable.setBounds(0, 0, DensityUtils.dp2px(MyApplication.GetContext(), width), DensityUtils.dp2px(MyApplication.GetContext(), height));
            button.setCompoundDrawables(drawable, null, null, null);
        }
        private void drawRightButtonSize(Button button, int imageid, int width, int height){
            Drawable three_dot_drawable = MyApplication.GetContext().getResources().getDrawable(imageid);
            three_dot_drawable.setBounds(0, 0, DensityUtils.dp2px(MyApplication.GetContext(), width), DensityUtils.dp2px(MyApplication.GetContext(), height));
            button.setCompoundDrawables( null, null, three_dot_drawable, null);
        }
        /**
         * Reads bit 1. A relation of 2 gives (2 >> 1) & 1 = 1, so true, while 4 gives 0, so false.
         */
        boolean isCollect(){
            return (relation >> 1 & 1) == 1;
        }
        /**
         * Reads bit 2. Relations 4 and 6 both give true, while 2 gives false.
         */
        boolean isLike(){
            return (relation >> 2 & 1) == 1;
        }
        /**
         * Changes only the icon and leaves the count text as onBindViewHolder set it.
         */
        void updateLikeView(){
            if(isLike()){
                drawLeftButtonSize(thumbsupButton, R.mipmap.thumbs_hot, 19, 19);
                thumbsupButton.invalidate();
            }else{
                drawLeftButtonSize(thumbsupButton, R.mipmap.thumbs, 19, 19);
                thumbsupButton.invalidate();
            }
        }
        /**
         * Runs after the click handler has already flipped relation, so isLike reports the new
         * state. A fresh like turns "12" into "13", and removing it turns "12" into "11". The
         * button text must be a decimal integer, as onBindViewHolder writes it, or Integer.valueOf
         * throws.
         */
        void updateLikeValue(){
            if(isLike()){
                int number = Integer.valueOf(thumbsupButton.getText().toString());
                number++;
                thumbsupButton.setText(Integer.toString(number));
                drawLeftButtonSize(thumbsupButton, R.mipmap.thumbs_hot, 19, 19);
                thumbsupButton.invalidate();
            }else{
                int number = Integer.valueOf(thumbsupButton.getText().toString());
                number--;
                thumbsupButton.setText(Integer.toString(number));
                drawLeftButtonSize(thumbsupButton, R.mipmap.thumbs, 19, 19);
                thumbsupButton.invalidate();
            }
        }
        void updateCollectView(){
            if(isCollect()){
                drawLeftButtonSize(collectButton, R.mipmap.collect_hot, 19, 19);
            }else{
                drawLeftButtonSize(collectButton, R.mipmap.collect, 19, 19);
            }
        }
        /**
         * Works like updateLikeValue, applied to bit 1 and the collect button: the relation has
         * already been flipped, and the count text must parse as an integer.
         */
        void updateCollectValue(){
            if(isCollect()){
                int number = Integer.valueOf(collectButton.getText().toString());
                number++;
                collectButton.setText(Integer.toString(number));
                drawLeftButtonSize(collectButton, R.mipmap.collect_hot, 19, 19);
                collectButton.invalidate();
            }else{
                int number = Integer.valueOf(collectButton.getText().toString());
                number--;
                collectButton.setText(Integer.toString(number));
                drawLeftButtonSize(collectButton, R.mipmap.collect, 19, 19);
                collectButton.invalidate();
            }
        }
        /**
         * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
         * context rather than from an Activity.
         */
        @OnClick(R.id.head) public void toPersonCenter(){
            final Intent intent = new Intent(MyApplication.GetContext(), HomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("account", this.account);
            MyApplication.GetContext().startActivity(intent);
        }
        /**
         * The community is identified by the category name currently shown on screen, not by a
         * stored id.
         */
        @OnClick(R.id.community_head_layout) public void toCommunityDetail(){
            final Intent intent = new Intent(MyApplication.GetContext(), CommnityDetailActivity.class);
            intent.putExtra("name", this.categoryNameView.getText().toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.GetContext().startActivity(intent);
        }
        @OnClick(R.id.detail_layout) public void toFollowDetail(){
            final Intent intent = new Intent(MyApplication.GetContext(), DetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DetailsData detailsData = new DetailsData();
            detailsData.setId(this.id);
            // The current collect bit is passed so the detail screen starts in the same state.
            detailsData.setType(HomeDataParse.TYPE_POST);
            detailsData.setCollect(this.isCollect());
            intent.putExtra("data", detailsData);
            MyApplication.GetContext().startActivity(intent);
        }

        /**
         * Passes the category on to the avatar strip's adapter, so the strip and the holder hold
         * the same category.
         */
        public void setCategory(String category) {
            this.category = category;
            communityRecyViewAdapter.setCategory(category);
        }
        @OnClick(R.id.shared_button) public void sharedClick(){
        }
    }
    /**
     * Each inflation creates a new holder, so the setup in the ViewHolder constructor runs once
     * for each created view.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_content_item, parent, false);
        return new ViewHolder(view);
    }
    /**
     * Every holder field and view is overwritten here, because holders are reused across positions
     * and would otherwise show the state of an earlier row.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        FollowCommunityBean followCommunityBean = followCommunityBeanList.get(position);
        holder.account = followCommunityBean.getAccount();
        holder.setCategory(followCommunityBean.getCategory());
        holder.categoryNameView.setText(followCommunityBean.getCategory());
        final String numberOfPersons = Integer.toString(followCommunityBean.getFnum());
        holder.numberView.setText(numberOfPersons + "人加入");
        loadHead(followCommunityBean.getAimg(), holder);
        holder.nicknameView.setText(followCommunityBean.getName());
        // Both a null bio and an empty bio fall back to the placeholder text.
        String bio = (followCommunityBean.getBio() == null || followCommunityBean.getBio().isEmpty() ?
                "暂时没有签名" : followCommunityBean.getBio());
        holder.sloganView.setText(bio);
        holder.contentView.setText(followCommunityBean.getContent());
        // The position is stored on the buttons so the click listeners can report which row was
        // clicked.
        holder.collectButton.setTag(R.id.tag_first, position);
        holder.collectButton.setText(Integer.toString(followCommunityBean.getFollow()));
        holder.thumbsupButton.setTag(R.id.tag_first, position);
        holder.thumbsupButton.setText(Integer.toString(followCommunityBean.getLike()));
        holder.personNumButton.setText(Integer.toString(followCommunityBean.getReply()));

        // relation must be set before updateCollectView and updateLikeView run below, otherwise
        // the icons would show the previous row's state.
        holder.relation = followCommunityBean.getRelation();
        holder.id = followCommunityBean.getId();
        holder.communityRelationInterface = this.communityRelationInterface;
        // Calling setOnClickListener again replaces the listeners from any earlier bind, so each
        // button has only one listener.
        listenClick(holder);

        holder.setContentPic(followCommunityBean.getImgs());
        holder.setCommunityHead(followCommunityBean.getFimgs());

        holder.updateCollectView();
        holder.updateLikeView();
    }
    /**
     * Both listeners follow the same steps: read the current bit, flip it and adjust the count on
     * the first bean with a matching id, flip the holder's copy of the bit, redraw the button, and
     * report the state from before the click.
     */
    public void listenClick(final ViewHolder viewHolder) {
        //收藏按钮的监听器
        viewHolder.collectButton.setOnClickListener(v -> {
            final String id = viewHolder.id;
            // A holder that was never bound with an id ignores the click.
            if(id == null) return;
            int position = (int)v.getTag(R.id.tag_first);

            // The state is captured before it is flipped, and this pre-click value is what gets
            // passed to collectRelation.
            boolean isCollect = viewHolder.isCollect();

            if(!isCollect) {
                // Only the first bean with a matching id is changed, because the loop breaks as
                // soon as it finds it.
                for(FollowCommunityBean communityBean: getFollowCommunityBeanList()){
                    if(communityBean.getId().equals(id)){
                        communityBean.setRelation(resetCollectStatus(communityBean.getRelation(), true));
                        communityBean.setFollow(communityBean.getFollow() + 1);
                        break;
                    }
                }
                viewHolder.relation = resetCollectStatus(viewHolder.relation, true);
            }
            else {
                for(FollowCommunityBean communityBean: getFollowCommunityBeanList()){
                    if(communityBean.getId().equals(id)){
                        communityBean.setRelation(resetCollectStatus(communityBean.getRelation(), false));
                        communityBean.setFollow(communityBean.getFollow() - 1);
                        break;
                    }
                }
                viewHolder.relation = resetCollectStatus(viewHolder.relation, false);
            }

            // Updated after relation has changed, so updateCollectValue adds or subtracts one in
            // the direction of the new state.
            viewHolder.updateCollectValue();

            // A true isCollect here means the post was collected and this click removes it.
            if(communityRelationInterface != null){
                communityRelationInterface.collectRelation(isCollect, id, position);
            }
        });
        //点赞的监听器
        viewHolder.thumbsupButton.setOnClickListener(v -> {
            final String id = viewHolder.id;
            if(id == null) return;
            int position = (int)v.getTag(R.id.tag_first);
            // As with collect, isLike holds the state from before the click, and that value is
            // what likeRelation receives.
            boolean isLike = viewHolder.isLike();

            if(!isLike) {
                for(FollowCommunityBean communityBean: getFollowCommunityBeanList()){
                    if(communityBean.getId().equals(id)){
                        communityBean.setRelation(resetLikeStatus(communityBean.getRelation(), true));
                        communityBean.setLike(communityBean.getLike() + 1);
                        break;
                    }
                }
                viewHolder.relation = resetLikeStatus(viewHolder.relation, true);
            }
            else {
                for(FollowCommunityBean communityBean: getFollowCommunityBeanList()){
                    if(communityBean.getId().equals(id)){
                        communityBean.setRelation(resetLikeStatus(communityBean.getRelation(), false));
                        communityBean.setLike(communityBean.getLike() - 1);
                        break;
                    }
                }
                viewHolder.relation = resetLikeStatus(viewHolder.relation, false);
            }

            viewHolder.updateLikeValue();

            if(communityRelationInterface != null){
                communityRelationInterface.likeRelation(isLike, id, position);
            }
        });
    }
    @Override
    public int getItemCount() {
        // Until setFollowCommunityBeanList supplies a list, the adapter reports no rows.
        if(followCommunityBeanList == null) return 0;
        return followCommunityBeanList.size();
    }

    /**
     * Clears the image request only when loadHead has tagged this holder's own avatar view. A
     * holder that was never bound has no tag, so it is skipped.
     */
    @Override
    public void onViewRecycled(@NonNull final ViewHolder holder) {
        super.onViewRecycled(holder);
        // View被复用时, 清除Glide对头像的加载
        CircleImageView imageView = (CircleImageView) holder.headView.getTag(R.id.tag_first);
        if(imageView == holder.headView) {
            GlideApp.with(MyApplication.GetContext()).clear(holder.headView);
        }
    }

    /**
     * The tag is set before the load, so that onViewRecycled can tell this avatar view has a
     * request to clear.
     */
    private void loadHead(String url, ViewHolder viewHolder) {
        viewHolder.headView.setTag(R.id.tag_first, viewHolder.headView);
        GlideHelper.setImgSrcUrlWithRefererHeader(url, viewHolder.headView);
    }


    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public CommunityRelationInterface getCommunityRelationInterface() {
        return communityRelationInterface;
    }

    public void setCommunityRelationInterface(CommunityRelationInterface communityRelationInterface) {
        this.communityRelationInterface = communityRelationInterface;
    }

    public List<FollowCommunityBean> getFollowCommunityBeanList() {
        return followCommunityBeanList;
    }

    /**
     * Stores the reference without notifying the RecyclerView, so the caller must refresh the
     * adapter after changing the list.
     */
    public void setFollowCommunityBeanList(List<FollowCommunityBean> followCommunityBeanList) {
        this.followCommunityBeanList = followCommunityBeanList;
    }
    /**
     * With relation 4 and newValue true, the result is 4 | 2 = 6. With relation 6 and newValue
     * false, the result is 6 & 0xfffd = 4.
     */
    public int resetCollectStatus(int relation, boolean newValue){
        // 只允许coll位的变化, 第一位和第三位不能变化
        if(newValue){
            relation |= 1 << 1;
        }else{
            relation &= 0xfffd;
        }
        return relation;
    }

    /**
     * With relation 6 and newValue false, the result is 6 & ~4 = 2. With relation 2 and newValue
     * true, the result is 2 | 4 = 6.
     */
    public int resetLikeStatus(int relation, boolean newValue){
        // 只允许like位的变化, 第一位和第二位不能变化
        if(newValue){
            relation |= 1 << 2;
        }else{
            relation &= ~(1 << 2);
        }
        return relation;
    }
}
