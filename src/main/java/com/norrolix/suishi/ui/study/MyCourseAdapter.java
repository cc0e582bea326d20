/*
 * Shows CourseBean entries as course_item rows with a rounded cover, a course name and a progress
 * bar, and opens CourseLearningActivity when the cover is tapped. Binding stores the course name
 * on the holder, along with a study status derived from the bean's selected and passed flags. The
 * cover's click handler reads those fields at tap time, so it always uses the course the recycled
 * row shows now. A null list counts as empty.
 */
package com.norrolix.suishi.ui.study;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.CourseLearningActivity;
import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.CourseBean;
import com.norrolix.suishi.util.GlideHelper;

import java.util.List;

public class MyCourseAdapter extends RecyclerView.Adapter<MyCourseAdapter.ViewHolder> {

    private List<CourseBean> courseItemBeanList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.percent)
        TextView percentView;
        @BindView(R.id.book)
        ImageView bookView;
        @BindView(R.id.courseView)
        TextView courseNameView;
        @BindView(R.id.progressBarLarge)
        ProgressBar progressBar;
        View rootView;
        /**
         * Holds 0, 1 or 2, set in onBindViewHolder and read by courseClick.
         */
        int studyStatus;

        String courseName;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);
        }

        @OnClick(R.id.book)
        public void courseClick(){
            // The activity starts from the application context, which has no task of its own, so
            // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to succeed. pay_status is always
            // sent as true.
            Intent intent = new Intent(MyApplication.GetContext(),CourseLearningActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name",courseName);
            intent.putExtra("study_status",studyStatus);
            intent.putExtra("pay_status",true);
            MyApplication.GetContext().startActivity(intent);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CourseBean courseItemBean = courseItemBeanList.get(position);
        loadBook(courseItemBean.getCover(), holder);
        // The progress string is parsed as a fraction and truncated to a whole percent: "0.456"
        // becomes 45.6 and then 45. A null or non-numeric string throws.
        int progress = (int) (Float.valueOf(courseItemBean.getProgress()) * 100);
        holder.courseName = courseItemBean.getName();
        holder.courseNameView.setText(courseItemBean.getName());
        holder.progressBar.setProgress(progress);
        holder.percentView.setText(Integer.toString(progress) + "%");

        // 0: 未选课, 1: 学习中, 2: 已通过
        if (courseItemBean.getSelected().equals("1")) {
            // The passed flag is read only when selected equals "1". Both flags are compared to
            // "1" with equals, so a null selected value throws, and any other value counts as not
            // selected or not passed.
            if (courseItemBean.getPassed().equals("1")) {
                holder.studyStatus = 2;
            } else {
                holder.studyStatus = 1;
            }
        }else{
            holder.studyStatus = 0;
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        // loadBook tags bookView with itself on each bind, so a bound row passes this check and
        // its Glide load is cleared before the view is reused.
        if ((ImageView)viewHolder.bookView.getTag(R.id.tag_first) == viewHolder.bookView) {
            GlideApp.with(MyApplication.GetContext()).clear(viewHolder.bookView);
        }
    }

    /**
     * The tag is set before the load starts, so recycling can always recognise a view that has a
     * load pending. The cover is rounded with a radius of 5.
     */
    public void loadBook(String fileUrl, ViewHolder holder) {
        holder.bookView.setTag(R.id.tag_first, holder.bookView);
        GlideHelper.setRoundImgUrlWithRefererHeader(fileUrl, holder.bookView, 5f);
    }

    @Override
    public int getItemCount() {
        if (courseItemBeanList == null)
            return 0;
        return courseItemBeanList.size();
    }

    public List<CourseBean> getCourseItemBeanList() {
        return courseItemBeanList;
    }

    public void setCourseItemBeanList(List<CourseBean> courseItemBeanList) {
        this.courseItemBeanList = courseItemBeanList;
    }
}
