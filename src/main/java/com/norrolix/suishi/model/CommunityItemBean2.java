package com.norrolix.suishi.model;

/**
 * One community row of the select-community screen (recent list and search results).
 */
public class CommunityItemBean2 {
    private int id;
    private String name;
    private String img;
    private int fnum;
    /**
     * 1 if the user has joined the community.
     */
    private int selected;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getFnum() {
        return fnum;
    }

    public void setFnum(int fnum) {
        this.fnum = fnum;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
