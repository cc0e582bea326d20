package com.norrolix.suishi.ui.details;

import java.io.Serializable;

/**
 * What DetailsActivity shows (its Intent extra "data"): the content id, its type (0 topic, 1 post,
 * 2 activity), its author's account and whether the user has collected it.
 */
public class DetailsData implements Serializable {
    private String id;
    private int type;
    private String account;
    boolean isCollect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }
}
