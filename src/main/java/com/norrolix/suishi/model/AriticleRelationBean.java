package com.norrolix.suishi.model;

/**
 * The user's relation to one article: relation bit 2 = collected, bit 4 = liked.
 */
public class AriticleRelationBean {
    private String id;
    private int relation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
