/*
 * Room DAO for the chat_users table. It saves one address-book entry at a time, sets an entry's
 * unread count by account, and exposes all rows as LiveData that emits again after writes to the
 * table.
 */
package com.norrolix.suishi.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norrolix.suishi.entitys.ChatAddressBook;

import java.util.List;

@Dao
public interface ChatAddressBookDao {

    /**
     * An entry whose account already exists is replaced by the newer message.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(ChatAddressBook chatAddressBook);

    /**
     * The count is overwritten, not added to, so passing 0 clears it. An account with no row makes
     * this update change nothing.
     */
    @Query("UPDATE chat_users SET unread_msgs = :unreadMsgs WHERE account = :account")
    void updateUnreadMsg(String account, int unreadMsgs);

    @Query("SELECT * FROM chat_users")
    LiveData<List<ChatAddressBook>> load();
}
