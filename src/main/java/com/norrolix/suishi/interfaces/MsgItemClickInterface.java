/*
 * Message card click callback carrying a type, an id and an account.
 */
package com.norrolix.suishi.interfaces;

/**
 * 消息卡片点击事件
 */
public interface MsgItemClickInterface {

    void onItemClick(String type, String id, String account);




}
