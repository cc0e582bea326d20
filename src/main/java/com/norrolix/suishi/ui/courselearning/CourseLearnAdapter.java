/*
 * Turns a list of CoursewareBean entries into rows that show the lesson name and a progress
 * percentage, and passes row taps on to a CourseStudyClickInterface. The owner sets the list and
 * the listener, then calls notifyDataSetChanged. onBindViewHolder copies the progress, the first
 * URL and the listener into each holder. That way the holder's click handler can report them
 * without reaching back into the adapter.
 */
package com.norrolix.suishi.ui.courselearning;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.R;
import com.norrolix.suishi.interfaces.CourseStudyClickInterface;
import com.norrolix.suishi.model.CoursewareBean;

import java.util.List;

public class CourseLearnAdapter extends RecyclerView.Adapter<CourseLearnAdapter.ViewHolder> {

    /**
     * Held by reference and never copied. It is null until setCourseItemBeanList is called, and
     * getItemCount treats that as an empty list.
     */
    private List<CoursewareBean> courseItemBeanList;
    private CourseStudyClickInterface courseStudyClickInterface;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_learn_item2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CoursewareBean bean = courseItemBeanList.get(position);
        holder.tiitleView.setText(bean.getLesson());

        holder.progress = bean.getProgress();
        // The stored progress is scaled by 100 and truncated by the int cast, so 0.456 becomes 45
        // and shows as "45%".
        int progressInt = (int) (bean.getProgress() * 100);
        holder.studyProgressView.setText(Integer.toString(progressInt) + "%");

        // Only the first URL in the list is used. A null or empty list clears the holder's URL, and
        // the click receiver checks for a missing URL.
        if (bean.getUrl() != null && !bean.getUrl().isEmpty()) {
            holder.url = bean.getUrl().get(0);
        } else {
            holder.url = null;
        }

        // Each holder keeps its own reference to the listener, so its click handler needs no link
        // back to the adapter.
        holder.courseStudyClickInterface = courseStudyClickInterface;
    }

    @Override
    public int getItemCount() {
        if (courseItemBeanList == null) {
            return 0;
        }

        return courseItemBeanList.size();
    }

    public CourseStudyClickInterface getCourseStudyClickInterface() {
        return courseStudyClickInterface;
    }

    public void setCourseStudyClickInterface(CourseStudyClickInterface courseStudyClickInterface) {
        this.courseStudyClickInterface = courseStudyClickInterface;
    }

    public List<CoursewareBean> getCourseItemBeanList() {
        return courseItemBeanList;
    }

    public void setCourseItemBeanList(List<CoursewareBean> courseItemBeanList) {
        this.courseItemBeanList = courseItemBeanList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        @BindView(R.id.courseName)
        TextView tiitleView;
        @BindView(R.id.studyProgress)
        TextView studyProgressView;
        float progress;
        String url;

        CourseStudyClickInterface courseStudyClickInterface;

        public ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            ButterKnife.bind(this, rootView);
        }

        /**
         * The course name sent is read back from the title TextView, so it is whatever
         * onBindViewHolder last set there.
         */
        @OnClick(R.id.root)
        public void stduyCourse() {
            if (courseStudyClickInterface != null) {
                String courseName = tiitleView.getText().toString();
                courseStudyClickInterface.onItemClick(courseName, url, progress);
            }
        }

    }
}
