/*
 * Plain data record for one post: description, image paths, collect, like and reply counts, and
 * author, read by StylePostAdapter.
 */
package com.norrolix.suishi.ui.styles;

public class StylePostContent extends ContentCell {
    public String id;
    public String desc;
    public String[] imgs;
    public int follow;
    public int like;
    public int reply;
    public String createAt;
    public String nickname;
    public String account;
    public String headImage;
    public String[] tags;

    @Override
    public void CellType() {

    }
}
