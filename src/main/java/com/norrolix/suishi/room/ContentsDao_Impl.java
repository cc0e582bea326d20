/*
 * Keeps ContentsBean rows in contents_table for ContentsDao. save writes one bean with INSERT OR
 * REPLACE, clearAll deletes every row, load returns LiveData that is queried again whenever
 * contents_table changes, and isTableEmpty counts rows once. The imgs and tags arrays pass through
 * __stringArrayConverter in both directions, so a null array reads back null and an array reads
 * back with the same strings.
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

import com.norrolix.suishi.model.ContentsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for contents_table; imgs and tags pass through the database-wide
 * StringArrayConverter.
 */
@SuppressWarnings("unchecked")
public final class ContentsDao_Impl implements ContentsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfContentsBean;

  /**
   * One converter instance serves both bind and load.
   */
  private final StringArrayConverter __stringArrayConverter = new StringArrayConverter();

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public ContentsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentsBean = new EntityInsertionAdapter<ContentsBean>(__db) {
      @Override
      public String createQuery() {
        // desc and like are backquoted because both are SQL keywords; indices 1 to 10 in bind
        // follow this column order.
        return "INSERT OR REPLACE INTO `contents_table`(`type`,`id`,`title`,`imgs`,`desc`,`tags`,`follow`,`like`,`reply`,`account`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentsBean value) {
        // type, follow, like and reply are ints bound straight in, with no null case.
        stmt.bindLong(1, value.getType());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        final String _tmp;
        // ["a","b"] is stored as the JSON text ["a","b"], and a null array becomes null and is
        // bound as NULL.
        _tmp = __stringArrayConverter.fromStringArray(value.getImgs());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDesc());
        }
        final String _tmp_1;
        _tmp_1 = __stringArrayConverter.fromStringArray(value.getTags());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        stmt.bindLong(7, value.getFollow());
        stmt.bindLong(8, value.getLike());
        stmt.bindLong(9, value.getReply());
        if (value.getAccount() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAccount());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contents_table";
        return _query;
      }
    };
  }

  @Override
  public void save(ContentsBean contentsBean) {
    // endTransaction in finally rolls the insert back if it throws before
    // setTransactionSuccessful.
    __db.beginTransaction();
    try {
      __insertionAdapterOfContentsBean.insert(contentsBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    // The statement is released in finally, so it is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Deleting rows from contents_table notifies the invalidation tracker, so load observers run
      // again and get an empty list.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ContentsBean>> load() {
    final String _sql = "SELECT * FROM contents_table";
    // Acquired once and shared by every re-run of call; released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"contents_table"}, new Callable<List<ContentsBean>>() {
      @Override
      public List<ContentsBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfImgs = CursorUtil.getColumnIndexOrThrow(_cursor, "imgs");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
          final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
          final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "reply");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final List<ContentsBean> _result = new ArrayList<ContentsBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContentsBean _item;
            _item = new ContentsBean();
            _item.setType(_cursor.getInt(_cursorIndexOfType));
            _item.setId(_cursor.getString(_cursorIndexOfId));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfImgs);
            // A NULL imgs column passes through as a null array.
            _item.setImgs(__stringArrayConverter.toStringArray(_tmp));
            _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTags);
            _item.setTags(__stringArrayConverter.toStringArray(_tmp_1));
            _item.setFollow(_cursor.getInt(_cursorIndexOfFollow));
            _item.setLike(_cursor.getInt(_cursorIndexOfLike));
            _item.setReply(_cursor.getInt(_cursorIndexOfReply));
            _item.setAccount(_cursor.getString(_cursorIndexOfAccount));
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
    // Unlike load, this runs once on the calling thread and its result is not observed.
    final String _sql = "SELECT Count(*) FROM contents_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // COUNT(*) returns exactly one row, so the 0 in the else branch is reached only if the
      // cursor comes back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released at once because, unlike load's query, nothing runs it again.
      _statement.release();
    }
  }
}
