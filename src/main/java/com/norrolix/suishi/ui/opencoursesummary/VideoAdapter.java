/*
 * The lessons of an open course as video_item rows; the tapped row is marked as playing and its
 * lesson goes to the VideoItemClickInterface.
 */
package com.norrolix.suishi.ui.opencoursesummary;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.R;
import com.norrolix.suishi.interfaces.VideoItemClickInterface;
import com.norrolix.suishi.model.VideoBean;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private List<VideoBean> videoBeanList;
    private VideoItemClickInterface videoItemClickInterface;
    /**
     * Starts at 0, so the first row is drawn as playing before any tap.
     */
    private int playingPosition = 0;

    public VideoAdapter(List<VideoBean> videoBeanList) {
        this.videoBeanList = videoBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoBean bean = videoBeanList.get(position);
        holder.lessonView.setText(bean.getLesson());
        holder.replyView.setText(bean.getReply() + "条讨论");
        // The playing row is drawn orange and every other row dark grey.
        holder.lessonView.setTextColor(position == playingPosition ? Color.parseColor("#FF8C00") : Color.parseColor("#333333"));
        holder.itemView.setOnClickListener(v -> {
            // Takes the holder's position at tap time, not the position captured at bind.
            playingPosition = holder.getAdapterPosition();
            if (videoItemClickInterface != null) {
                // Only the first URL is sent, or an empty string when the lesson has none.
                String url = bean.getUrl().isEmpty() ? "" : bean.getUrl().get(0);
                // The start progress is always 0f from here, along with the lesson's id, title and
                // reply count.
                videoItemClickInterface.onItemClick(bean.getId(), bean.getLesson(), url, 0f, bean.getReply());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return videoBeanList == null ? 0 : videoBeanList.size();
    }

    public void setVideoItemClickInterface(VideoItemClickInterface videoItemClickInterface) {
        this.videoItemClickInterface = videoItemClickInterface;
    }

    public void setVideoBeanList(List<VideoBean> videoBeanList) {
        this.videoBeanList = videoBeanList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView lessonView;
        TextView replyView;

        ViewHolder(View itemView) {
            super(itemView);
            lessonView = itemView.findViewById(R.id.lesson);
            replyView = itemView.findViewById(R.id.reply);
        }
    }
}
