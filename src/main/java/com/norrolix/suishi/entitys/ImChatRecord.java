package com.norrolix.suishi.entitys;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.norrolix.suishi.model.IMMessageBean;

/**
 * A row of chat_records: one message, with an autoincrement id.
 */
@Entity(tableName = "chat_records")
public class ImChatRecord {
    @PrimaryKey(autoGenerate = true)
    public int id;

    @Embedded
    public IMMessageBean imChatRecord;
}
