/*
 * Presents CommentDetailBean comments as the groups of an expandable list, with each comment's
 * reply list as its children. Group and child rows reuse convertView, and a holder is kept in each
 * view's tag so the view lookups happen only once. addCommentData and addReplyData change the held
 * list in place and then notify the list view. A list must be supplied through
 * setCommentDetailBeanList or addCommentData before the list view asks for counts, because
 * getGroupCount reads the list's size directly.
 */
package com.norrolix.suishi.ui.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, so callers that keep the same list see every insertion made here.
     */
    private List<CommentDetailBean> commentDetailBeanList;

    /**
     * @功能:设置评论列表
     */
    public void setCommentDetailBeanList(List<CommentDetailBean> commentDetailBeanList) {
        this.commentDetailBeanList = commentDetailBeanList;
    }

    @Override
    public int getGroupCount() {
        return commentDetailBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A comment with no reply list has zero children, so getChild and getChildView are not
        // asked about it.
        return commentDetailBeanList.get(groupPosition).getReplyList() == null ? 0 :
                commentDetailBeanList.get(groupPosition).getReplyList().size();//没有值则返回0，不能直接调用Null值，会抛出异常
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commentDetailBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only called for childPosition below getChildrenCount, so the reply list is non-null
        // here.
        return commentDetailBeanList.get(groupPosition).getReplyList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The comment object itself names its group, so the id stays with the comment when others
        // are inserted above it.
        return System.identityHashCode(commentDetailBeanList.get(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the two positions into one long using the base class helper. Unlike the group id,
        // this value is positional.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Group ids follow the comments, and replies are only appended, so expanded groups stay
        // with their comments when one is inserted at the top.
        return true;
    }

    /**
     * @功能:主评论
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // Inflate and find the views only for a new row; a recycled row brings its GroupHolder
        // along in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.GetContext()).inflate(
                    R.layout.comment_item, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        //1.载入昵称
        groupHolder.nickname.setText(commentDetailBeanList.get(groupPosition).getNickName());

        //2.载入显示的时间
        groupHolder.showTime.setText(commentDetailBeanList.get(groupPosition).getCreateDate());

        //3.将评论的内容放进内容里
        groupHolder.comment.setText(commentDetailBeanList.get(groupPosition).getContent());

        return convertView;
    }

    /**
     * 主评论的布局组件服务于它
     */
    private class GroupHolder {
        //头像
        CircleImageView logo;
        //昵称
        TextView nickname;
        //评论显示的时间
        TextView showTime;
        //主评论的内容
        TextView comment;

        public GroupHolder(View view) {
            // The avatar view is looked up but getGroupView never loads an image into it.
            logo = view.findViewById(R.id.head);
            nickname = view.findViewById(R.id.nickname);
            showTime = view.findViewById(R.id.show_time);
            comment = view.findViewById(R.id.comment);
        }
    }

    /**
     * @功能:主评论的子评论
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            // Same reuse pattern as the group rows, with a separate holder type and reply layout.
            convertView = LayoutInflater.from(MyApplication.GetContext()).inflate(R.layout.comment_reply_item_layout, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Each child row shows the reply text and its author's nickname.
        childHolder.replyContent.setText(commentDetailBeanList.get(groupPosition).getReplyList().get(childPosition).getContent());
        childHolder.nickname.setText(commentDetailBeanList.get(groupPosition).getReplyList().get(childPosition).getNickName());
        return convertView;
    }

    /**
     * 子评论的布局组件服务于它
     */

    private class ChildHolder {
        //子评论内容文本
        TextView replyContent;
        //发表者名字
        TextView nickname;

        public ChildHolder(View view) {
            replyContent = view.findViewById(R.id.reply_item_content);
            nickname = view.findViewById(R.id.reply_item_user);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events from the list view.
        return true;
    }

    /**
     * @describe 添加评论事件
     */
    public void addCommentData(CommentDetailBean commentDetailBean, boolean insertTop) {
        if (commentDetailBean == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        // The list is created on first use, so a comment can be added before any list has been
        // set.
        if (commentDetailBeanList == null) {
            commentDetailBeanList = new ArrayList<>();
        }
        if (insertTop) {
            commentDetailBeanList.add(0, commentDetailBean);
        } else {
            commentDetailBeanList.add(commentDetailBean);
        }
        // A full refresh is needed because a top insert moves every group down by one position.
        notifyDataSetChanged();
    }


    /**
     * @功能:添加回复事件
     */
    public void addReplyData(ReplyDetailBean replyDetailBean, int groupPosition) {
        if (replyDetailBean == null) {
            throw new IllegalArgumentException("回复数据为空!");
        }
        // The first reply creates the comment's reply list; later replies are appended to it. This
        // keeps existing child positions unchanged.
        if (commentDetailBeanList.get(groupPosition).getReplyList() != null) {
            commentDetailBeanList.get(groupPosition).getReplyList().add(replyDetailBean);
        } else {
            List<ReplyDetailBean> replyList = new ArrayList<>();
            replyList.add(replyDetailBean);
            commentDetailBeanList.get(groupPosition).setReplyList(replyList);
        }
        // groupPosition must be a valid index, or the get above throws before this refresh runs.
        notifyDataSetChanged();
    }
}
