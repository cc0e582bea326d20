/*
 * Plain data holder for one community entry: an int id, a name, an image string and an account,
 * each with a getter and setter. It has no checks, so the id reads 0 and the strings read null
 * until they are set.
 */
package com.norrolix.suishi.model;

/**
 * One community in the list of communities (the "headCates" reply and the followed ones).
 */
public class CommunityItemBean {
    private int id;
    private String name;
    private String image;
    private String account;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
