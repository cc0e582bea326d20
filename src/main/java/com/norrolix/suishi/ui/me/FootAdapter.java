/*
 * Shows a list of footprint posts in a RecyclerView. The fragment hands over a list through
 * setFootprintItemList. Each bind then fills in the title, an optional first image, a year-month
 * header and a day-and-time stamp; a month header appears only when a row's month differs from
 * that of the row above it.
 * Tapping a row opens DetailsActivity for that post unless the adapter was built for another
 * user's list, and Glide loads are cleared when a holder is recycled.
 */
package com.norrolix.suishi.ui.me;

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

import com.norrolix.suishi.DetailsActivity;
import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.FootprintBean;
import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.util.GlideHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FootAdapter extends RecyclerView.Adapter<FootAdapter.ViewHolder>{
    /**
     * The list is held by reference, not copied. It is null until set, and getItemCount treats
     * null as an empty list.
     */
    private List<FootprintBean> footprintItemList;
    /**
     * True when listing another account's posts. It is copied into every holder, where it disables
     * the tap-through.
     */
    private boolean otherUser;


    public FootAdapter(boolean otherUser) {
        this.otherUser = otherUser;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foot_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FootprintBean footprintBean = footprintItemList.get(position);
        // An empty content string is replaced by a fixed placeholder text.
        holder.titleView.setText(footprintBean.getContent().isEmpty() ? "尚未设置个人描述" : footprintBean.getContent());
        // Only the first row hides the upper connector line.
        if(position == 0){
            holder.lineupView.setVisibility(View.INVISIBLE);
        }else{
            holder.lineupView.setVisibility(View.VISIBLE);
        }
        // The id and the otherUser flag are stored on the holder because the click handler reads
        // them later, long after binding.
        holder.id = footprintBean.getId();
        holder.otherUser = otherUser;
        // The picture is hidden when the image list is null, is empty, or has an empty first URL.
        // Otherwise only the first image is loaded.
        if(footprintBean.getImgs() == null){
            holder.pictureView.setVisibility(View.GONE);
        } else if(footprintBean.getImgs().isEmpty()){
            holder.pictureView.setVisibility(View.GONE);
        } else if(footprintBean.getImgs().get(0).isEmpty()){
            holder.pictureView.setVisibility(View.GONE);
        } else{
            holder.pictureView.setVisibility(View.VISIBLE);
            loadHead(footprintBean.getImgs().get(0),holder.pictureView);
        }
        // Example: three rows from months A, A and B get the headers A, blank and B, because each
        // row is compared with the month of the row above it.
        String history = formatDateTime(footprintBean.getCreatedAt());
        if(position > 0 && dateIsSame(footprintItemList.get(position - 1).getCreatedAt(),history)){
            holder.dateView.setText("");
        }else{
            holder.dateView.setText(history);
        }
        // The stamp leaves out year and month, which the header above already gives.
        String time = formatTime(footprintBean.getCreatedAt());
        holder.timeView.setText(time);
    }

    @Override
    public int getItemCount() {
        if (footprintItemList == null){
            return 0;
        }else{
            return footprintItemList.size();
        }
    }

    public List<FootprintBean> getFootprintItemList() {
        return footprintItemList;
    }

    public void setFootprintItemList(List<FootprintBean> footprintItemList) {
        this.footprintItemList = footprintItemList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        @BindView(R.id.line_up) TextView lineupView;
        @BindView(R.id.title) TextView titleView;
        @BindView(R.id.picture) ImageView pictureView;
        @BindView(R.id.time) TextView timeView;
        @BindView(R.id.date) TextView dateView;
        @BindView(R.id.foot_layout) View footprintLayout;
        String id;
        boolean otherUser;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            ButterKnife.bind(this,rootView);
        }

        @OnClick(R.id.foot_layout)
        public void toPostDetail(){
            if (otherUser){
                return;
            }
            Intent intent = new Intent(MyApplication.GetContext(), DetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DetailsData detailsData = new DetailsData();
            detailsData.setId(id);
            detailsData.setType(HomeDataParse.TYPE_POST);
            intent.putExtra("data", detailsData);
            MyApplication.GetContext().startActivity(intent);
        }
    }

    /**
     * 在Glide复用View时清除Glide
     * @param holder viewHolder
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        //当需要加载的相同的时候
        if (holder.pictureView.getTag(R.id.tag_first) == holder.pictureView) {
            GlideApp.with(MyApplication.GetContext()).clear(holder.pictureView);
        }
    }

    /**
     * Compares at month granularity: both timestamps are formatted as yyyy-MM in the default time
     * zone and compared as strings.
     */
    public boolean dateIsSame(long footTime, String foot){
        String preDate = formatDateTime(footTime);
        return preDate.equals(foot);
    }

    public String formatDateTime(long time) {
        // A new formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        return formatter.format(new Date(time));
    }

    public String formatTime(long time) {
        // Gives the day of month and 24-hour time. For example, day 7 at 14:05:09 formats as
        // 07日14:05:09.
        SimpleDateFormat formatter = new SimpleDateFormat("dd日HH:mm:ss");
        return formatter.format(new Date(time));
    }

    public void loadHead(String first,ImageView picture){

        // Tags the view with itself as a marker, so that onViewRecycled knows a Glide request may
        // be attached.
        picture.setTag(R.id.tag_first, picture);
        // Passes the URL, the target view and a corner value of 4.0 to GlideHelper.
        GlideHelper.setRoundImgUrlWithRefererHeader(first,picture,4.0f);
    }

}
