/*
 * Callbacks to join or leave a community by id at a position.
 */
package com.norrolix.suishi.interfaces;

/**
 * 加入、退出圈子事件
 */
public interface OnCommunityClickListener {

    void joinCommunityEvent(String commId, int pos);
    void exitCommunityEvent(String commId, int pos);



}
