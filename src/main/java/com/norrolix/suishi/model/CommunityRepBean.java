package com.norrolix.suishi.model;

/**
 * One community of the community repertory: its picture, name, description, member count and whether the user joined it (join 1).
 */
public class CommunityRepBean {
    private String img;
    private String name;
    private String desc;
    private int fnum;
    private int join;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFnum() {
        return fnum;
    }

    public void setFnum(int fnum) {
        this.fnum = fnum;
    }

    public int getJoin() {
        return join;
    }

    public void setJoin(int join) {
        this.join = join;
    }
}
