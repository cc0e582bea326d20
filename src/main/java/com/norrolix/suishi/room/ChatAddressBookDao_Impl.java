/*
 * Reads and writes ChatAddressBook rows in chat_users through one shared Room database. save
 * stores one object with INSERT OR REPLACE, updateUnreadMsg rewrites the unread count of one
 * account, and load returns LiveData that runs the SELECT again each time the invalidation tracker
 * reports a change to chat_users. Both writes run inside a transaction, so observers of load see a
 * change only once it is committed.
 */
package com.norrolix.suishi.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrolix.suishi.entitys.ChatAddressBook;
import com.norrolix.suishi.model.IMMessageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for chat_users. Each row maps to a ChatAddressBook whose nested
 * IMMessageBean fields are flattened into columns 4 to 11.
 */
@SuppressWarnings("unchecked")
public final class ChatAddressBookDao_Impl implements ChatAddressBookDao {
  /**
   * Every statement, query and transaction in this class goes through this database.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT OR REPLACE once and binds each entity into it, so a row that clashes with
   * an existing row on a unique or primary key replaces that row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatAddressBook;

  /**
   * One compiled UPDATE reused across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUnreadMsg;

  public ChatAddressBookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatAddressBook = new EntityInsertionAdapter<ChatAddressBook>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the bind indices: 1 to 3 hold the address book's own fields and 4
        // to 11 the nested record's, so reordering columns means changing every bindX call in bind
        // to match.
        return "INSERT OR REPLACE INTO `chat_users`(`account`,`url`,`nickName`,`sender`,`recipient`,`timestamp`,`body`,`headUrl`,`type`,`unread_msgs`,`senderNick`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatAddressBook value) {
        // A null string is bound as SQL NULL because bindString does not accept null.
        if (value.account == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.account);
        }
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.nickName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nickName);
        }
        // The nested record is read once, so the null check and all eight bindings use the same
        // object.
        final IMMessageBean _tmpImChatRecord = value.imChatRecord;
        if (_tmpImChatRecord != null) {
          if (_tmpImChatRecord.sender == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpImChatRecord.sender);
          }
          if (_tmpImChatRecord.recipient == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpImChatRecord.recipient);
          }
          if (_tmpImChatRecord.timestamp == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpImChatRecord.timestamp);
          }
          if (_tmpImChatRecord.body == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpImChatRecord.body);
          }
          if (_tmpImChatRecord.headUrl == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpImChatRecord.headUrl);
          }
          // type and unreadMsgs are primitives and are bound with no null check, so a present
          // record always stores numbers; an unreadMsgs of 0 stores 0, not NULL.
          stmt.bindLong(9, _tmpImChatRecord.type);
          stmt.bindLong(10, _tmpImChatRecord.unreadMsgs);
          if (_tmpImChatRecord.senderNick == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpImChatRecord.senderNick);
          }
        } else {
          // With no nested record all eight of its columns are NULL, and load depends on this: a
          // row whose eight columns are all NULL reads back with imChatRecord null.
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
      }
    };
    this.__preparedStmtOfUpdateUnreadMsg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chat_users SET unread_msgs = ? WHERE account = ?";
        return _query;
      }
    };
  }

  @Override
  public void save(ChatAddressBook chatAddressBook) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatAddressBook.insert(chatAddressBook);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUnreadMsg(String account, int unreadMsgs) {
    // The statement is acquired before the transaction and released in finally, so it goes back
    // for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnreadMsg.acquire();
    __db.beginTransaction();
    try {
      // Index 1 is unread_msgs and index 2 is account, in the order the ? marks appear in the SQL.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, unreadMsgs);
      _argIndex = 2;
      // A null account binds NULL, and "account = NULL" is never true in SQL, so no row is
      // updated.
      if (account == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, account);
      }
      // The count of changed rows is not checked, so an account with no row changes nothing and
      // reports nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnreadMsg.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ChatAddressBook>> load() {
    final String _sql = "SELECT * FROM chat_users";
    // The query has no arguments; it is acquired once, shared by every re-run of call, and
    // released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only changes to chat_users make the LiveData run call again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chat_users"}, new Callable<List<ChatAddressBook>>() {
      @Override
      public List<ChatAddressBook> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are found by name, so the order SELECT * returns them in does not matter; a
          // missing column throws.
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfRecipient = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUnreadMsgs = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_msgs");
          final int _cursorIndexOfSenderNick = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNick");
          final List<ChatAddressBook> _result = new ArrayList<ChatAddressBook>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatAddressBook _item;
            final IMMessageBean _tmpImChatRecord;
            // The record is built unless all eight of its columns are NULL. A row saved with
            // imChatRecord null reads back null, while a row with only body set still gets a bean,
            // its other string fields null and its NULL int columns read as 0 by getInt.
            if (! (_cursor.isNull(_cursorIndexOfSender) && _cursor.isNull(_cursorIndexOfRecipient) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfBody) && _cursor.isNull(_cursorIndexOfHeadUrl) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfUnreadMsgs) && _cursor.isNull(_cursorIndexOfSenderNick))) {
              _tmpImChatRecord = new IMMessageBean();
              _tmpImChatRecord.sender = _cursor.getString(_cursorIndexOfSender);
              _tmpImChatRecord.recipient = _cursor.getString(_cursorIndexOfRecipient);
              _tmpImChatRecord.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
              _tmpImChatRecord.body = _cursor.getString(_cursorIndexOfBody);
              _tmpImChatRecord.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
              _tmpImChatRecord.type = _cursor.getInt(_cursorIndexOfType);
              _tmpImChatRecord.unreadMsgs = _cursor.getInt(_cursorIndexOfUnreadMsgs);
              _tmpImChatRecord.senderNick = _cursor.getString(_cursorIndexOfSenderNick);
            }  else  {
              _tmpImChatRecord = null;
            }
            // The address book's own three fields are filled on every row, whether or not a nested
            // record exists.
            _item = new ChatAddressBook();
            _item.account = _cursor.getString(_cursorIndexOfAccount);
            _item.url = _cursor.getString(_cursorIndexOfUrl);
            _item.nickName = _cursor.getString(_cursorIndexOfNickName);
            _item.imChatRecord = _tmpImChatRecord;
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run; the shared query stays open for the next run.
          _cursor.close();
        }
      }

      // The query is released only when this callable is garbage collected, since every re-run
      // needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
