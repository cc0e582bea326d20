/*
 * Callback for liking or collecting a content item at a list position.
 */
package com.norrolix.suishi.interfaces;

/**
 * 社区关系接口
 */
public interface CommunityRelationInterface {
    void likeRelation(boolean like, String content_id, int position);

    void collectRelation(boolean collect, String content_id, int position);
}
