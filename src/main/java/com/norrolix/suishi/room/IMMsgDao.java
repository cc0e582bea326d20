/*
 * Declares Room access to chat_records: an insert, a delete of every row, observed reads of all
 * rows or of one conversation, and a row count.
 */
package com.norrolix.suishi.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norrolix.suishi.entitys.ImChatRecord;

import java.util.List;

@Dao
public interface IMMsgDao {

    /**
     * Returns the new row id.
     */
    @Insert
    long save(ImChatRecord record);

    @Query("DELETE FROM chat_records")
    void clearAll();

    @Query("SELECT * FROM chat_records")
    LiveData<List<ImChatRecord>> load();

    /**
     * Only messages in the given direction match; rows with sender and recipient swapped are not
     * returned. Rows come back ordered by the timestamp column.
     */
    @Query("SELECT * FROM chat_records WHERE sender == :sender AND recipient == :recipient ORDER BY timestamp ASC")
    LiveData<List<ImChatRecord>> loadChatRecordBySenderAndRecipient(String sender, String recipient);

    /**
     * Returns the row count; 0 means empty.
     */
    @Query("SELECT Count(*) FROM  chat_records")
    int isTableEmpty();
}
