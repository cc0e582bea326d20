/*
 * Displays community entries in a RecyclerView. Each row shows the name, a member count with "人"
 * appended, the description, and a rounded image loaded through GlideHelper with a Referer header.
 * The list is set from outside and may be null, which gives zero rows. The otherUser flag from the
 * constructor is copied into each holder at bind time; a tap on a row opens CommnityDetailActivity
 * with that row's name unless the flag is set.
 */
package com.norrolix.suishi.ui.mycommunity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.CommnityDetailActivity;
import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.MyCommunityBean;
import com.norrolix.suishi.util.GlideHelper;

import java.util.List;

public class MyCommunityAdapter extends RecyclerView.Adapter<MyCommunityAdapter.ViewHolder> {
    /**
     * Null until setCommunityItemBeanList is called; getItemCount counts null as zero rows, so
     * onBindViewHolder is never reached without a list.
     */
    private List<MyCommunityBean> communityItemBeanList;

    private boolean otherUser;

    public MyCommunityAdapter(boolean otherUser) {
        this.otherUser = otherUser;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_community_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // position is always below getItemCount, so this get stays in range while the list is
        // unchanged between notify calls.
        MyCommunityBean myCommunityBean = communityItemBeanList.get(position);
        viewHolder.titleView.setText(myCommunityBean.getName());
        // For example, getFnum() returning 12 displays "12人".
        viewHolder.numberView.setText(Integer.toString(myCommunityBean.getFnum())+"人");
        viewHolder.descView.setText(myCommunityBean.getDesc());
        // Set on every bind because holders are reused across positions.
        viewHolder.otherUser = otherUser;

        loadImage(myCommunityBean.getImg(), viewHolder.communityImage);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // tag_first holds the ImageView that loadImage stored on itself. Only when that tag points
        // at this holder's image view is the Glide request cleared, so image views that never
        // started a load are skipped.
        ImageView imageView = (ImageView)holder.communityImage.getTag(R.id.tag_first);
        if(imageView == holder.communityImage) {
            GlideApp.with(MyApplication.GetContext()).clear(holder.communityImage);
        }
    }

    public void loadImage(String url, ImageView imageView) {
        // The tag is set before the load starts so that onViewRecycled can recognise this view as
        // one with a request to clear.
        imageView.setTag(R.id.tag_first, imageView);
        GlideHelper.setRoundImgUrlWithRefererHeader(url, imageView, 4.0f);
    }

    @Override
    public int getItemCount() {
        return communityItemBeanList==null ? 0 : communityItemBeanList.size();
    }

    public List<MyCommunityBean> getCommunityItemBeanList() {
        return communityItemBeanList;
    }

    /**
     * The list is stored by reference, and the fragment's pullUp appends to it through
     * getCommunityItemBeanList.
     */
    public void setCommunityItemBeanList(List<MyCommunityBean> communityItemBeanList) {
        this.communityItemBeanList = communityItemBeanList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.community_image)
        ImageView communityImage;

        @BindView(R.id.title)
        TextView titleView;

        @BindView(R.id.number_text)
        TextView numberView;

        @BindView(R.id.desc_text)
        TextView descView;

        View rootView;
        boolean otherUser;


        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this,rootView);

            titleView.getPaint().setFakeBoldText(true);
        }

        @OnClick(R.id.root)
        public void goCommunityDetail() {
            // Rows showing another user's communities do not open the detail screen.
            if(otherUser) {
                return;
            }
            // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed for
            // startActivity to succeed from it.
            Intent intent = new Intent(MyApplication.GetContext(), CommnityDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The detail screen receives the title text currently shown in the row, not a value
            // read from the bean.
            intent.putExtra("name", titleView.getText().toString());
            MyApplication.GetContext().startActivity(intent);
        }
    }
}
