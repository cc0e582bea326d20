/*
 * One option of a question: its id (cid) and the text shown in the option row.
 */
package com.norrolix.suishi.model;

public class OptionContentBean {
    private int cid;

    private String content;

    public int getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }
}
