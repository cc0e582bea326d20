package com.norrolix.suishi.entitys;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.norrolix.suishi.model.IMMessageBean;

/**
 * A row of chat_users: one chat partner (by account) with the last message exchanged.
 */
@Entity(tableName = "chat_users", indices = {@Index(value = {"account"}, unique = true)})
public class ChatAddressBook {
    @PrimaryKey
    @NonNull
    public String account;

    public String url;

    public String nickName;

    @Embedded
    public IMMessageBean imChatRecord;
}
