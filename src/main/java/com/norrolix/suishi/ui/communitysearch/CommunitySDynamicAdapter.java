/*
 * Shows the articles found by a search in a RecyclerView. onBindViewHolder copies one
 * FollowCommunityBean into a ViewHolder and keeps the bean and its position there. The holder's
 * click handlers then change that same bean in place and redraw the counters, so a change stays
 * when the row is rebound. The owner sets the list and the relation interface through the setters,
 * and the list setter does not notify the adapter of the change.
 */
package com.norrolix.suishi.ui.communitysearch;

import android.content.Intent;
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
import com.norrolix.suishi.HomePageActivity;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.FavoritePictureAdapter;
import com.norrolix.suishi.control.NestGridView;
import com.norrolix.suishi.interfaces.CommunityRelationInterface;
import com.norrolix.suishi.model.FollowCommunityBean;
import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.util.ImageLoaderUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles found by the search, in the way of RecommendContentAdapter: the author's avatar,
 * nick and bio, the text, up to two pictures, and the collect, like and reply counters. A collect
 * or like tap flips its bit of relation (bit 1 collected, bit 2 liked) in the bean and the row,
 * moves the counter and reports the state from before the tap to the CommunityRelationInterface.
 */
public class CommunitySDynamicAdapter extends RecyclerView.Adapter<CommunitySDynamicAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; while it is null, getItemCount reports 0 and no row is bound.
     */
    private List<FollowCommunityBean> followCommunityBeanList;

    /**
     * May stay null, in which case a tap updates only the bean and the row.
     */
    private CommunityRelationInterface communityRelationInterface;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_s_dynamic_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FollowCommunityBean bean = followCommunityBeanList.get(position);
        holder.bean = bean;
        holder.position = position;
        ImageLoaderUtil.getInstance().loadImage(MyApplication.GetContext(), bean.getAimg(), holder.headView);
        holder.nicknameView.setText(bean.getName());
        // A null or empty bio shows a fixed placeholder text instead.
        if (bean.getBio() == null || bean.getBio().isEmpty()) {
            holder.sloganView.setText("暂时没有签名");
        } else {
            holder.sloganView.setText(bean.getBio());
        }
        holder.contentView.setText(bean.getContent());
        // personNumButton shows the reply count and has no click handler here.
        holder.setContentPic(bean.getImgs());
        holder.personNumButton.setText(Integer.toString(bean.getReply()));
        holder.updateCounters();
    }

    @Override
    public int getItemCount() {
        return followCommunityBeanList == null ? 0 : followCommunityBeanList.size();
    }

    public void setFollowCommunityBeanList(List<FollowCommunityBean> followCommunityBeanList) {
        this.followCommunityBeanList = followCommunityBeanList;
    }

    public void setCommunityRelationInterface(CommunityRelationInterface communityRelationInterface) {
        this.communityRelationInterface = communityRelationInterface;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head) CircleImageView headView;
        @BindView(R.id.nickname) TextView nicknameView;
        @BindView(R.id.slogan) TextView sloganView;
        @BindView(R.id.desc) TextView contentView;
        @BindView(R.id.picture_gridview) NestGridView pictureGrid;
        @BindView(R.id.collect_button) Button collectButton;
        @BindView(R.id.thumbs_up_button) Button thumbsupButton;
        @BindView(R.id.persons_button) Button personNumButton;

        FollowCommunityBean bean;
        /**
         * The adapter position at bind time, passed with the article id to the relation interface
         * on a collect or like tap.
         */
        int position;
        FavoritePictureAdapter pictureAdapter;
        /**
         * pictureAdapter was built on this very list, so setContentPic refills it in place rather
         * than replacing it.
         */
        List<String> pictures = new ArrayList<>();

        ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields and click handlers; it has to run before
            // pictureGrid is used below.
            ButterKnife.bind(this, itemView);
            pictureAdapter = new FavoritePictureAdapter(MyApplication.GetContext(), pictures);
            pictureGrid.setAdapter(pictureAdapter);
        }

        /** At most two pictures, as in the feed rows. */
        void setContentPic(List<String> pics) {
            pictures.clear();
            if (pics != null) {
                // Empty strings are skipped and the loop stops once two are kept; ["", "a", "b",
                // "c"] keeps a and b, and a null list keeps none.
                for (int i = 0; i < pics.size() && pictures.size() < 2; i++) {
                    if (!pics.get(i).isEmpty()) {
                        pictures.add(pics.get(i));
                    }
                }
            }
            // Math.max keeps at least one column when no picture is kept; two pictures give two
            // columns.
            pictureGrid.setNumColumns(Math.max(1, pictures.size()));
            pictureAdapter.notifyDataSetChanged();
        }

        void updateCounters() {
            collectButton.setText(Integer.toString(bean.getFollow()));
            // Mask 2 marks collected and mask 4 liked: relation 6 selects both buttons, 4 only the
            // like button.
            collectButton.setSelected((bean.getRelation() & 2) != 0);
            thumbsupButton.setText(Integer.toString(bean.getLike()));
            thumbsupButton.setSelected((bean.getRelation() & 4) != 0);
        }

        @OnClick(R.id.collect_button)
        void collectClick() {
            // collect is the state before the tap, and collectRelation receives that earlier
            // state: relation 0 with follow 5 becomes relation 2 with follow 6, and
            // collectRelation(false, id, position) is called.
            boolean collect = (bean.getRelation() & 2) != 0;
            bean.setRelation(collect ? bean.getRelation() & ~2 : bean.getRelation() | 2);
            bean.setFollow(bean.getFollow() + (collect ? -1 : 1));
            updateCounters();
            if (communityRelationInterface != null) {
                communityRelationInterface.collectRelation(collect, bean.getId(), position);
            }
        }

        @OnClick(R.id.thumbs_up_button)
        void likeClick() {
            // The same flip with mask 4: relation 6 with like 3 becomes relation 2 with like 2,
            // and likeRelation(true, id, position) is called.
            boolean like = (bean.getRelation() & 4) != 0;
            bean.setRelation(like ? bean.getRelation() & ~4 : bean.getRelation() | 4);
            bean.setLike(bean.getLike() + (like ? -1 : 1));
            updateCounters();
            if (communityRelationInterface != null) {
                communityRelationInterface.likeRelation(like, bean.getId(), position);
            }
        }

        /** The author's personal page. */
        @OnClick(R.id.head)
        void toPersonCenter() {
            // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed
            // for startActivity to work from it.
            Intent intent = new Intent(MyApplication.GetContext(), HomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("account", bean.getAccount());
            MyApplication.GetContext().startActivity(intent);
        }

        /** The post's details. */
        @OnClick(R.id.desc)
        void toFollowDetail() {
            Intent intent = new Intent(MyApplication.GetContext(), DetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DetailsData detailsData = new DetailsData();
            detailsData.setId(bean.getId());
            // Always opened as TYPE_POST, with the collect flag read from mask 2 at tap time, so
            // the details screen starts with the row's current state.
            detailsData.setType(HomeDataParse.TYPE_POST);
            detailsData.setCollect((bean.getRelation() & 2) != 0);
            intent.putExtra("data", detailsData);
            MyApplication.GetContext().startActivity(intent);
        }
    }
}
