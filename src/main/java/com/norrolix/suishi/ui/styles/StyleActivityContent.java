/*
 * Plain data for one activity row; StyleActivityAdapter reads id, title, account, reply,
 * participant and imgs from it.
 */
package com.norrolix.suishi.ui.styles;

public class StyleActivityContent extends ContentCell {
    public String id;
    public String title;
    public String desc;
    public String[] tags;
    public String account;
    public String nickname;
    public String headImage;
    public String[] imgs;
    public int like;
    public int follow;
    public int reply;
    public int participant;
    public String createAt;
    @Override
    public void CellType() {

    }
}
