/*
 * Shows TeamTask items as gc_item rows, each with a rounded head image, a name, a description and
 * a status area that depends on the task's integer status and on the role-header flag. The caller
 * sets the list and the flag, then has to notify the adapter, because neither setter triggers a
 * redraw. Tapping a row passes the task URL to the preview callback. Tapping the submit button
 * passes the task id to the submit callback, but only when the role-header flag is set and the
 * task status is 1.
 */
package com.norrolix.suishi.ui.study;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.interfaces.PreviewWorkInterface;
import com.norrolix.suishi.interfaces.SubmitWorkInterface;
import com.norrolix.suishi.model.TeamTask;
import com.norrolix.suishi.util.DensityUtils;
import com.norrolix.suishi.util.ImageLoaderUtil;

import java.util.List;

public class GroupCourseAdapter extends RecyclerView.Adapter<GroupCourseAdapter.ViewHolder> {

    private final static String NOT_START_TEXT = "未开始";
    private final static String PROCESSIN_TEXT = "进行中";
    private final static String COMPLETED_TEXT = "完成";
    /**
     * Used only in status 3, where it is joined to the score with a space, so a score of 80 reads
     * as this label, a space, then 80.
     */
    private final static String INTEGRAL_TEXT = "积分";
    private final static String SUBMIT_TEXT = "提交";

    private List<TeamTask> groupCourseBeanList;
    private SubmitWorkInterface submitWorkInterface;
    private PreviewWorkInterface previewWorkInterface;
    /**
     * Read on every bind and again on every submit click, so a change shows fully on screen only
     * after the rows are bound again.
     */
    private boolean roleHeader;

    /**
     * Either callback may be null; the click handlers check before calling, so a null callback
     * makes that tap do nothing.
     */
    public GroupCourseAdapter (SubmitWorkInterface submitWorkInterface, PreviewWorkInterface previewWorkInterface){
        this.submitWorkInterface = submitWorkInterface;
        this.previewWorkInterface = previewWorkInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gc_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TeamTask groupCourseBean = groupCourseBeanList.get(position);

        loadHead(groupCourseBean.getImage(), holder);
        holder.nameView.setText(groupCourseBean.getName());
        holder.commentView.setText(groupCourseBean.getDesc());
        // The id, status and URLs are copied onto the holder so that the listeners below read the
        // values of the task this recycled holder shows now.
        holder.status = groupCourseBean.getStatus();
        holder.id = groupCourseBean.getId();
        holder.taskUrl = groupCourseBean.getTask_url();
        holder.assignmentUrl = groupCourseBean.getAssignment_url();
        int score = groupCourseBean.getScore();
        holder.statusView.setVisibility(View.VISIBLE);

        // Reset to GONE on every bind because holders are reused. Status 1 sets it to VISIBLE for
        // a role header and INVISIBLE otherwise; statuses 0, 2 and 3 leave it hidden.
        holder.submit.setVisibility(View.GONE);

        // Statuses 0, 1 and 2 each show their own status drawable and hide the score while keeping
        // its space. Status 3 hides the drawable and shows the score text instead.
        switch (holder.status) {
            case 0:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.group_course_not_start);
                holder.scoreTv.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.group_course_studing);
                holder.scoreTv.setVisibility(View.INVISIBLE);
                if(isRoleHeader()){//队长：学习中需要提交做业
                    holder.submit.setVisibility(View.VISIBLE);
                    break;
                }
                holder.submit.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.group_course_published);
                holder.scoreTv.setVisibility(View.INVISIBLE);

                break;
            case 3:
                holder.statusView.setVisibility(View.INVISIBLE);
                holder.scoreTv.setVisibility(View.VISIBLE);
                holder.scoreTv.setText(INTEGRAL_TEXT + " " + score);
                break;
        }
        // Each bind replaces the previous listener. The role and status checks run at click time
        // against the holder's current values.
        holder.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRoleHeader() && holder.status == 1){//队长且学习中
                    if(submitWorkInterface != null){
                        submitWorkInterface.submitWork(holder.id);
                    }
                }
            }
        });

        // Whole-row taps go to preview for every status and role, and taskUrl is passed on as
        // stored, even if it is null.
        holder.rootView.setOnClickListener(v -> {
            if(previewWorkInterface != null){
                previewWorkInterface.previewWork(holder.taskUrl);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        // loadHead tags headView with itself, so any holder that has been bound passes this check,
        // and its Glide image is cleared before the view is reused.
        if ((ImageView)viewHolder.headView.getTag(R.id.tag_first) == viewHolder.headView) {
            GlideApp.with(MyApplication.GetContext()).clear(viewHolder.headView);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head)
        ImageView headView;
        @BindView(R.id.nickname)
        TextView nameView;
        @BindView(R.id.comment)
        TextView commentView;
        @BindView(R.id.status)
        ImageView statusView;
        @BindView(R.id.score)
        TextView scoreTv;
        @BindView(R.id.submit)
        Button submit;
        View rootView;
        int status;
        int id;
        String assignmentUrl;
        String taskUrl;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);
        }
    }

    @Override
    public int getItemCount() {
        if(groupCourseBeanList == null){
            return 0;
        }
        return groupCourseBeanList.size();
    }

    public List<TeamTask> getGroupCourseBeanList() {
        return groupCourseBeanList;
    }

    public void setGroupCourseBeanList(List<TeamTask> groupCourseBeanList) {
        this.groupCourseBeanList = groupCourseBeanList;
    }

    /**
     * Tags the view first so onViewRecycled can recognise it. It then loads the image
     * center-cropped, with corners rounded by 5 dp converted to pixels, and shows img_load_fail
     * while loading and on error.
     */
    private void loadHead(String headUrl, ViewHolder holder) {
        holder.headView.setTag(R.id.tag_first, holder.headView);
        RequestOptions cropOptions = new RequestOptions()
                .placeholder(R.mipmap.img_load_fail).error(R.mipmap.img_load_fail)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(MyApplication.GetContext(), 5f))));
        ImageLoaderUtil.getInstance().loadImage(MyApplication.GetContext(), headUrl, holder.headView, cropOptions);
    }

    public boolean isRoleHeader() {
        return roleHeader;
    }

    public void setRoleHeader(boolean head) {
        this.roleHeader = head;
    }
}
