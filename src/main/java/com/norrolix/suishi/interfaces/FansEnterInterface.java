/*
 * Callback that enters a fan given id, nickname and image URL.
 */
package com.norrolix.suishi.interfaces;

/**
 * 粉丝进入
 */
public interface FansEnterInterface {
    void enter(String id, String nickname, String imgUrl);
}
