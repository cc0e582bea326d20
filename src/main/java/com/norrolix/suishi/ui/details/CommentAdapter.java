/*
 * Feeds a RecyclerView with CommentBean rows followed by exactly one footer row. getItemCount
 * reports the list size plus one, getItemViewType marks the position equal to the list size as the
 * footer, and the create and bind methods build and fill either a comment ViewHolder or a
 * FooterHolder to match. Each comment row stores its position in its item view's tag; the row
 * click listener reads it back and passes it to the OnItemClickListener. The footer holder is
 * remembered so that showFooterLayout can change its status. Avatar loads are tagged so they can
 * be cancelled when a row is recycled.
 */
package com.norrolix.suishi.ui.details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import callback.OnItemClickListener;

import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.FooterHolder;
import com.norrolix.suishi.model.CommentBean;
import com.norrolix.suishi.util.DensityUtils;
import com.norrolix.suishi.util.GlideHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int PULL_COMMENT = 0;
    private static final int LOAD_MORE = 1;

    private OnItemClickListener onItemClickListener;

    private List<CommentBean> commentBeanList;

    /**
     * The most recently created footer holder; it stays null until the footer row is first
     * created, and until then showFooterLayout does nothing.
     */
    private FooterHolder footerHolder;

    /**
     * 设置监听器
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * @功能:返回评论列表
     */
    public List<CommentBean> getCommentBeanList() {
        return commentBeanList;
    }

    /**
     * @功能:设置评论列表
     */
    public void setCommentBeanList(List<CommentBean> list) {
        this.commentBeanList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer row gets its own layout and no click listener.
        if (viewType == LOAD_MORE) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            footerHolder = new FooterHolder(footer);
            return footerHolder;
        }
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The tag is the position written by onBindViewHolder, so a click always
                    // reports the row's latest bound position.
                    int position = (int) v.getTag();
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            CommentAdapter.ViewHolder viewHolder = (CommentAdapter.ViewHolder) holder;
            // Only non-footer positions reach here, so position is always below the list size.
            CommentBean commentBean = commentBeanList.get(position);

            //1.载入昵称
            viewHolder.nickname.setText(commentBean.getNick());

            //2.载入显示的时间
            //将long型的时间转换为date类，再按需显示
            long ltime = commentBean.getCreateAt();
            // The creation time is a millisecond timestamp; formatTime turns it into a readable
            // date string.
            viewHolder.showTime.setText(formatTime(ltime));

            //3.将评论的内容放进内容里
            viewHolder.comment.setText(commentBean.getContent());

            //4.每个holder都有一个tag标签对应自己position
            viewHolder.itemView.setTag(position);

            //5.设置点赞数，回复数
            viewHolder.likeView.setText(commentBean.getLike());
            viewHolder.chatView.setText(commentBean.getReply());

            //6.设置Glide加载图片
            //具体的头像加载与下载处理，通过本类的内部方法加载图片进行设置
            loadImage(commentBean.getAvatar(), viewHolder);

        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            // The footer redraws itself for whatever status was last set through showFooterLayout.
            footerHolder.changeLayout();
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewHolder) {
            CommentAdapter.ViewHolder viewHolder = (CommentAdapter.ViewHolder) holder;
            // The tag is set only by loadImage, so the Glide request is cleared only for avatars
            // that actually started a load. This stops a late image from landing in a reused row.
            if (viewHolder.logo.getTag(R.id.tag_first) == viewHolder.logo)
                GlideApp.with(MyApplication.GetContext()).clear(viewHolder.logo);

        }
    }

    /**
     * Loads an avatar URL into the row's logo through GlideHelper, after marking the logo so that
     * onViewRecycled knows to cancel the load.
     */
    public void loadImage(String head, ViewHolder viewHolder) {
        //给头像打上标记，回收时据此清除对应的加载
        viewHolder.logo.setTag(R.id.tag_first, viewHolder.logo);
        GlideHelper.setImgSrcUrlWithRefererHeader(head, viewHolder.logo);

    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // With 3 comments, positions 0 to 2 are comments and position 3 is the footer.
        if (position == commentBeanList.size()) {
            viewType = LOAD_MORE;
        } else {
            viewType = PULL_COMMENT;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row. A null list gives 0, so the footer is not shown either
        // and getItemViewType is never asked about a null list.
        return commentBeanList == null ? 0 : commentBeanList.size() + 1;
    }

    /**
     * @describe 添加评论事件
     */
    public void addCommentData(CommentBean commentBean, boolean insertTop) {
        // Null comments are rejected before the list is touched.
        if (commentBean == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }

        // The list is created lazily so comments can be added before setCommentBeanList has
        // been called.
        if (commentBeanList == null) {
            commentBeanList = new ArrayList<>();
        }
        // A top insert shifts every existing comment down by one position.
        if (insertTop) {
            commentBeanList.add(0, commentBean);
        } else {
            commentBeanList.add(commentBean);
        }
        // A full refresh rebinds every row, which also rewrites the position tags that were
        // shifted by a top insert.
        notifyDataSetChanged();
    }


    /**
     * @功能:添加回复事件
     */
    public void addReplyData(ReplyDetailBean replyDetailBean, int position) {
    }

    public void showFooterLayout(int status) {
        if (footerHolder != null) {
            // The status is stored first, and the refresh then rebinds the footer so that
            // changeLayout applies it.
            footerHolder.setStatus(status);
            notifyDataSetChanged();
        }
    }

    /**
     * 格式化时间
     */
    public String formatTime(long l) {
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe. It
        // uses the default time zone, so 0 becomes 1970-01-01 00:00:00 only on a device set to
        // UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(l));
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        //自控布局占位,用于tag标签传递position值
        View itemView;

        //头像
        CircleImageView logo;

        //昵称
        TextView nickname;

        //评论显示的时间
        TextView showTime;

        //主评论的内容
        TextView comment;

        //点赞
        @BindView(R.id.like)
        TextView likeView;

        //聊天气泡
        @BindView(R.id.chat)
        TextView chatView;


        /**
         * 改变TextView在drawableLeft属性下的Drawable的大小
         *
         * @param view    TextView
         * @param resId   图片资源
         * @param widthDp 宽dp
         * @param heightDp 高dp
         */
        private void drawLeftButtonSize(Context context, TextView view, int resId, int widthDp, int heightDp) {
            // Converts the dp size to pixels and sets explicit bounds, because
            // setCompoundDrawables draws the drawable at its bounds and would show nothing without
            // them.
            Drawable drawable = MyApplication.GetContext().getResources().getDrawable(resId);
            // 调整按钮图片大小
            int widthPx = DensityUtils.dp2px(context, widthDp);
            int heightPx = DensityUtils.dp2px(context, heightDp);
            drawable.setBounds(0, 0, widthPx, heightPx);
            view.setCompoundDrawables(drawable, null, null, null);   //只放左边
        }

        public ViewHolder(View view) {
            super(view);
            //使用 ButterKnife 快捷更新view的findViewById
            ButterKnife.bind(this, view);

            // This is the same view that was passed to super, kept in the holder's own field so
            // that onBindViewHolder can tag it.
            this.itemView = view;

            logo = view.findViewById(R.id.head);
            nickname = view.findViewById(R.id.nickname);
            showTime = view.findViewById(R.id.show_time);
            comment = view.findViewById(R.id.comment);

            // ButterKnife.bind has to run first, because it is what fills likeView and chatView.
            // The icons are sized to 15x15 dp and 17x15 dp.
            drawLeftButtonSize(MyApplication.GetContext(), likeView, R.mipmap.like, 15, 15);
            drawLeftButtonSize(MyApplication.GetContext(), chatView, R.mipmap.msg, 17, 15);


        }
    }
}
