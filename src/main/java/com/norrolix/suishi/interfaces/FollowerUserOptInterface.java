/*
 * Callbacks for following or unfollowing a user identified by account id.
 */
package com.norrolix.suishi.interfaces;

/**
 * 关注用户
 */
public interface FollowerUserOptInterface {
    void followerUserClick(String accId);
    void unfollowerUserClick(String accId);
}
