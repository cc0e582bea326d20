/*
 * Shows a list of CommentDetailBean items in a RecyclerView, one reply_item row each, with the
 * adapter itself as the click listener for every row. Binding fills in the nickname, the date and
 * the HTML-parsed content, and stores the position in the row's tag. onClick reads that tag back
 * to report the clicked position to the OnItemClickListener. The list passed to the constructor is
 * held by reference and must be non-null, because getItemCount reads its size.
 */
package com.norrolix.suishi.ui.details;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;

import com.norrolix.suishi.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DetailsSheetAdapter extends RecyclerView.Adapter<DetailsSheetAdapter.ViewHolder> implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;

    /**
     * 实现OnClick监听
     */
    @Override
    public void onClick(View v) {
        // The tag is the position written during binding; clicks are ignored while no listener is
        // set.
        if (onItemClickListener != null)
            onItemClickListener.onItemClick((int) v.getTag());
    }

    /**
     * 设置监听器
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    private List<CommentDetailBean> commentDetailBeanList;

    public DetailsSheetAdapter(List<CommentDetailBean> list) {
        this.commentDetailBeanList = list;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_item, parent, false);
        // A single listener instance serves every row, and the position tag is what tells the rows
        // apart.
        item.setOnClickListener(DetailsSheetAdapter.this);
        return new DetailsSheetAdapter.ViewHolder(item);
    }

    /**
     * The position tag is rewritten on every bind, because a row view is reused for different
     * positions as the list scrolls.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //1.载入昵称
        holder.nickname.setText(commentDetailBeanList.get(position).getNickName());

        //2.载入显示的时间
        holder.showTime.setText(commentDetailBeanList.get(position).getCreateDate());

        //3.将评论的内容放进内容里,利用Html标记解析器解决回复标签的显示问题
        holder.comment.setText(Html.fromHtml(commentDetailBeanList.get(position).getContent()));

        //4.每个holder都有一个tag标签对应自己position
        holder.view.setTag(position);

    }

    @Override
    public int getItemCount() {
        return commentDetailBeanList.size();
    }

    @Override
    public void onViewRecycled(@NonNull DetailsSheetAdapter.ViewHolder holder) {
        // Only calls the default behavior; the avatar is never loaded, so there is nothing to
        // cancel.
        super.onViewRecycled(holder);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        //自控布局占位
        View view;

        //头像
        CircleImageView logo;

        //昵称
        TextView nickname;

        //评论显示的时间
        TextView showTime;

        //主评论的内容
        TextView comment;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            // The avatar view is found but onBindViewHolder never fills it.
            logo = view.findViewById(R.id.head);
            nickname = view.findViewById(R.id.nickname);
            showTime = view.findViewById(R.id.show_time);
            comment = view.findViewById(R.id.comment);
        }
    }
}
