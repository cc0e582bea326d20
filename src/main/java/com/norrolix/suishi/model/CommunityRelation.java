package com.norrolix.suishi.model;

/**
 * The user's relation to one community: relation 1 = joined.
 */
public class CommunityRelation {
    private int relation;

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
