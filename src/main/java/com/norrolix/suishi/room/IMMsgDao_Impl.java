/*
 * Stores and reads chat records in the chat_records table, flattening each ImChatRecord's id and
 * its embedded IMMessageBean fields into one row and rebuilding them on read. Writes (save,
 * clearAll) run at once inside their own transaction. The two list queries return LiveData whose
 * Callable re-runs the query each time the invalidation tracker reports a change to chat_records.
 * The insertion adapter and the delete statement are built once in the constructor and reused
 * across calls, while query statements are acquired per call. isTableEmpty runs immediately on the
 * calling thread and returns a row count.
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

import com.norrolix.suishi.entitys.ImChatRecord;
import com.norrolix.suishi.model.IMMessageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class IMMsgDao_Impl implements IMMsgDao {
  /**
   * Database every statement and query runs against; it also supplies the invalidation tracker
   * that drives the LiveData queries.
   */
  private final RoomDatabase db;

  /**
   * Built once and reused for each save; it binds an ImChatRecord to the nine placeholders of its
   * insert statement.
   */
  private final EntityInsertionAdapter insertionAdapterOfImChatRecord;

  /**
   * Shared DELETE statement; each acquire must be paired with a release so later clearAll calls
   * can reuse the compiled statement.
   */
  private final SharedSQLiteStatement preparedStmtOfClearAll;

  public IMMsgDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfImChatRecord = new EntityInsertionAdapter<ImChatRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a record whose id was left at 0 is inserted
        // without an explicit key and the database picks one. Any other id is inserted as given,
        // and OR ABORT makes a clash with an existing id fail the statement.
        return "INSERT OR ABORT INTO `chat_records`(`id`,`sender`,`recipient`,`timestamp`,`body`,`headUrl`,`type`,`unread_msgs`,`senderNick`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImChatRecord value) {
        // Placeholder numbers follow the column list in createQuery: 1 is id and 2 to 9 are the
        // bean fields in the same order, so reordering either side means changing both.
        stmt.bindLong(1, value.id);
        final IMMessageBean _tmpImChatRecord = value.imChatRecord;
        // A null embedded bean is stored as all-NULL columns, and the read path turns a row whose
        // eight bean columns are all NULL back into a null bean, so the two cases round-trip.
        if (_tmpImChatRecord != null) {
          if (_tmpImChatRecord.sender == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmpImChatRecord.sender);
          }
          if (_tmpImChatRecord.recipient == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpImChatRecord.recipient);
          }
          if (_tmpImChatRecord.timestamp == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpImChatRecord.timestamp);
          }
          if (_tmpImChatRecord.body == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpImChatRecord.body);
          }
          if (_tmpImChatRecord.headUrl == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpImChatRecord.headUrl);
          }
          // type and unreadMsgs are bound with bindLong and no null check, so a present bean
          // always writes numbers here, 0 included.
          stmt.bindLong(7, _tmpImChatRecord.type);
          stmt.bindLong(8, _tmpImChatRecord.unreadMsgs);
          if (_tmpImChatRecord.senderNick == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpImChatRecord.senderNick);
          }
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
      }
    };
    this.preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_records";
        return _query;
      }
    };
  }

  @Override
  public long save(ImChatRecord record) {
    // If insertAndReturnId throws, for example when OR ABORT hits a duplicate id,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back before the
    // exception propagates.
    db.beginTransaction();
    try {
      long _result = insertionAdapterOfImChatRecord.insertAndReturnId(record);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    // Acquired before the transaction and released only after endTransaction, in finally, so the
    // statement returns to the shared pool even when the delete fails.
    final SupportSQLiteStatement _stmt = preparedStmtOfClearAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ImChatRecord>> load() {
    final String _sql = "SELECT * FROM chat_records";
    // Acquired once and kept for the life of the LiveData, because the Callable re-executes this
    // same statement on every invalidation; it is released in finalize, not after the first run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only chat_records is observed, so save and clearAll trigger a fresh query, while changes to
    // other tables do not.
    return db.getInvalidationTracker().createLiveData(new String[]{"chat_records"}, new Callable<List<ImChatRecord>>() {
      @Override
      public List<ImChatRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
          // Columns are looked up by name, not position, so the column order of SELECT * does not
          // matter; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfRecipient = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUnreadMsgs = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_msgs");
          final int _cursorIndexOfSenderNick = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNick");
          final List<ImChatRecord> _result = new ArrayList<ImChatRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImChatRecord _item;
            final IMMessageBean _tmpIMMessageBean;
            // The bean is built unless all eight of its columns are NULL; a row where, say, only
            // body is set still yields a bean, with the other string fields null.
            if (! (_cursor.isNull(_cursorIndexOfSender) && _cursor.isNull(_cursorIndexOfRecipient) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfBody) && _cursor.isNull(_cursorIndexOfHeadUrl) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfUnreadMsgs) && _cursor.isNull(_cursorIndexOfSenderNick))) {
              _tmpIMMessageBean = new IMMessageBean();
              _tmpIMMessageBean.sender = _cursor.getString(_cursorIndexOfSender);
              _tmpIMMessageBean.recipient = _cursor.getString(_cursorIndexOfRecipient);
              _tmpIMMessageBean.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
              _tmpIMMessageBean.body = _cursor.getString(_cursorIndexOfBody);
              _tmpIMMessageBean.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
              _tmpIMMessageBean.type = _cursor.getInt(_cursorIndexOfType);
              _tmpIMMessageBean.unreadMsgs = _cursor.getInt(_cursorIndexOfUnreadMsgs);
              _tmpIMMessageBean.senderNick = _cursor.getString(_cursorIndexOfSenderNick);
            }  else  {
              _tmpIMMessageBean = null;
            }
            _item = new ImChatRecord();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.imChatRecord = _tmpIMMessageBean;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the statement back only when the LiveData's Callable is garbage-collected, since
        // until then any invalidation may run it again.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ImChatRecord>> loadChatRecordBySenderAndRecipient(String sender,
      String recipient) {
    // Both columns are matched with ==; a null argument is bound as SQL NULL, and NULL == NULL is
    // not true in SQL, so a null sender or recipient matches no rows.
    final String _sql = "SELECT * FROM chat_records WHERE sender == ? AND recipient == ? ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (sender == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sender);
    }
    _argIndex = 2;
    if (recipient == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipient);
    }
    // The two arguments stay bound for the life of this LiveData, so observing a different sender
    // and recipient pair needs a new call.
    return db.getInvalidationTracker().createLiveData(new String[]{"chat_records"}, new Callable<List<ImChatRecord>>() {
      @Override
      public List<ImChatRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfRecipient = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUnreadMsgs = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_msgs");
          final int _cursorIndexOfSenderNick = CursorUtil.getColumnIndexOrThrow(_cursor, "senderNick");
          final List<ImChatRecord> _result = new ArrayList<ImChatRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImChatRecord _item;
            final IMMessageBean _tmpIMMessageBean;
            if (! (_cursor.isNull(_cursorIndexOfSender) && _cursor.isNull(_cursorIndexOfRecipient) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfBody) && _cursor.isNull(_cursorIndexOfHeadUrl) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfUnreadMsgs) && _cursor.isNull(_cursorIndexOfSenderNick))) {
              _tmpIMMessageBean = new IMMessageBean();
              _tmpIMMessageBean.sender = _cursor.getString(_cursorIndexOfSender);
              _tmpIMMessageBean.recipient = _cursor.getString(_cursorIndexOfRecipient);
              _tmpIMMessageBean.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
              _tmpIMMessageBean.body = _cursor.getString(_cursorIndexOfBody);
              _tmpIMMessageBean.headUrl = _cursor.getString(_cursorIndexOfHeadUrl);
              _tmpIMMessageBean.type = _cursor.getInt(_cursorIndexOfType);
              _tmpIMMessageBean.unreadMsgs = _cursor.getInt(_cursorIndexOfUnreadMsgs);
              _tmpIMMessageBean.senderNick = _cursor.getString(_cursorIndexOfSenderNick);
            }  else  {
              _tmpIMMessageBean = null;
            }
            _item = new ImChatRecord();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.imChatRecord = _tmpIMMessageBean;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int isTableEmpty() {
    // Returns how many rows exist rather than a boolean: 0 means empty and any positive count
    // means not empty.
    final String _sql = "SELECT Count(*) FROM  chat_records";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      final int _result;
      // COUNT(*) returns one row, so the else branch is only a fallback that also reports 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData queries, this statement is used only once, so it is released as soon
      // as the cursor closes.
      _statement.release();
    }
  }
}
