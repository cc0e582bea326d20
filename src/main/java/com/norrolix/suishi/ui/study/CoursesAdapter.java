/*
 * Shows course rows with a cover image, name, description and participant count, taken from a list
 * that the fragment sets or extends directly. Each bind hands the adapter's click callback to the
 * holder, and a row tap reports the displayed name to it. Cover loads are marked with a view tag
 * so that recycled rows clear their image request.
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
import com.norrolix.suishi.interfaces.ItemClickInterface;
import com.norrolix.suishi.model.CourseRepBean;
import com.norrolix.suishi.util.GlideHelper;

import java.util.List;

public class CoursesAdapter extends RecyclerView.Adapter<CoursesAdapter.ViewHolder> {
    private static final String IMMED_COURSE_TEXT = "立即学习";
    private static final String STAR_COURSE_TEXT = "正在学习";
    private static final String FINISHED_COURSE_TEXT = "学习完成";
    /**
     * Null until the fragment sets it, and getItemCount treats null as empty. The fragment appends
     * to this same list object and then refreshes the adapter.
     */
    private List<CourseRepBean> courseItemBeanList;
    private ItemClickInterface itemClickInterface;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_course_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CourseRepBean courseItemBean = courseItemBeanList.get(position);
        loadHead(courseItemBean.getCover(), holder);
        holder.nameView.setText(courseItemBean.getName());
        holder.commentView.setText(courseItemBean.getDesc());
        holder.noticeView.setText(courseItemBean.getParticipants() + "人已经学习");

        // Set on every bind, so a holder created before setItemClickInterface was called still
        // reports clicks.
        holder.itemClickInterface = getItemClickInterface();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // The tag is set only by loadHead, so only holders that started a Glide load have it
        // cleared on recycling, which keeps a pending image from landing in a reused row.
        ImageView cacheHeadView = (ImageView) holder.headView.getTag(R.id.tag_first);
        if (cacheHeadView == holder.headView) {
            GlideApp.with(MyApplication.GetContext()).clear(holder.headView);
        }
    }

    private void loadHead(String imgUrl, ViewHolder viewHolder) {
        viewHolder .headView.setTag(R.id.tag_first, viewHolder.headView);
        GlideHelper.setRoundImgUrlWithRefererHeader(imgUrl, viewHolder.headView, 5);
    }

    @Override
    public int getItemCount() {
        if (courseItemBeanList == null) {
            return 0;
        }
        return courseItemBeanList.size();
    }

    public ItemClickInterface getItemClickInterface() {
        return itemClickInterface;
    }

    public void setItemClickInterface(ItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
    }

    public List<CourseRepBean> getCourseItemBeanList() {
        return courseItemBeanList;
    }

    public void setCourseItemBeanList(List<CourseRepBean> courseItemBeanList) {
        this.courseItemBeanList = courseItemBeanList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.head)
        ImageView headView;

        @BindView(R.id.nickname)
        TextView nameView;
        @BindView(R.id.comment)
        TextView commentView;
        @BindView(R.id.notice)
        TextView noticeView;

        View rootView;
        ItemClickInterface itemClickInterface;
        int studyStatus = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);

            // The listener is fixed per holder when the holder is created, while the callback it
            // calls is set at each bind.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    studyClick();
                }
            });
        }


        /**
         * Reports the text currently in nameView, an empty action URL and the holder's
         * studyStatus, which starts at 0. Nothing happens if no callback has been bound yet.
         */
        public void studyClick() {
            if (itemClickInterface != null) {
                itemClickInterface.onItemClick(nameView.getText().toString(), "", studyStatus);
            }
        }
    }

}
