package com.norrolix.suishi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A post as read from the "data" of GET /api/p/v1/{id}: the same baseInfo/raw shape that
 * ResponseDetails reads, with the pictures in raw.imgs and relation (bit 0: I follow the author)
 * beside them.
 */
public class ArticleDetailBean {
    private DetailBaseInfoBean baseInfo = new DetailBaseInfoBean();
    private Raw raw = new Raw();
    private int relation;

    private static class Raw {
        String content = "";
        List<String> imgs = new ArrayList<>();
    }

    public String getAvatar() {
        return baseInfo.getAvatar();
    }

    public String getNick() {
        return baseInfo.getNick();
    }

    public String getBio() {
        return baseInfo.getBio();
    }

    public String getAccount() {
        return baseInfo.getAccount();
    }

    public String getContent() {
        return raw.content;
    }

    public List<String> getImgs() {
        if (raw.imgs == null) {
            raw.imgs = new ArrayList<>();
        }
        return raw.imgs;
    }

    public int getRelation() {
        return relation;
    }
}
