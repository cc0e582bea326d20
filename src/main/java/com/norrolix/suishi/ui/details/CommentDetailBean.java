/*
 * Holds one comment for display. The constructor sets nickname, text and creation text, the
 * setters fill the rest, and toCommentBean turns it into the CommentBean that the list draws. id,
 * userLogo and replyList stay null, and both totals stay 0, until they are set.
 */
package com.norrolix.suishi.ui.details;

import com.norrolix.suishi.model.CommentBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * A comment of a topic or activity (or a reply in the reply sheet), built from its own
 * GET /api/p/v1/{id}.
 */
public class CommentDetailBean {
    private String id;
    private String nickName;
    private String userLogo;
    private String content;
    private String createDate;
    private int likeTotal;
    private int replyTotal;
    /**
     * Not carried into the CommentBean by toCommentBean.
     */
    private List<ReplyDetailBean> replyList;

    public CommentDetailBean(String nickName, String content, String createDate) {
        this.nickName = nickName;
        this.content = content;
        this.createDate = createDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public List<ReplyDetailBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<ReplyDetailBean> replyList) {
        this.replyList = replyList;
    }

    /**
     * The row that CommentAdapter shows. createDate is the server's "yyyy-MM-dd HH:mm:ss"; any
     * other text (a comment just written says "刚刚") reads as now.
     */
    public CommentBean toCommentBean() {
        CommentBean bean = new CommentBean();
        bean.setNick(nickName);
        bean.setAvatar(userLogo);
        bean.setContent(content);
        long time;
        try {
            // The pattern uses the device's default time zone and locale, and parse reads from the
            // start of the text, so characters after a complete date are ignored.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createDate).getTime();
        } catch (ParseException | NullPointerException e) {
            time = System.currentTimeMillis();
        }
        bean.setCreateAt(time);
        // The counts are passed on as decimal strings, so 12 becomes "12".
        bean.setLike(Integer.toString(likeTotal));
        bean.setReply(Integer.toString(replyTotal));
        return bean;
    }
}
