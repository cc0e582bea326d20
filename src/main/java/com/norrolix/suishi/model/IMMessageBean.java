package com.norrolix.suishi.model;

import androidx.room.ColumnInfo;

/**
 * One chat message; embedded (unprefixed) in both chat_records and chat_users.
 */
public class IMMessageBean {
    public String sender;
    public String recipient;
    public String timestamp;
    public String body;
    public String headUrl;
    public int type;
    @ColumnInfo(name = "unread_msgs")
    public int unreadMsgs;
    public String senderNick;
}
