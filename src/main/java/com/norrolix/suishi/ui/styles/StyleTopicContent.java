/*
 * Data record for one topic, read by StyleTopicAdapter for title, author, counts and images.
 */
package com.norrolix.suishi.ui.styles;

public class StyleTopicContent extends ContentCell {
    public String id, desc, title, createAt;
    public String[] imgs;
    public int follow, like, reply;
    public String account;
    public String[] tags;

    @Override
    public void CellType() { }
}
