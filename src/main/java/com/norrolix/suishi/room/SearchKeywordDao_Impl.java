/*
 * Implements SearchKeywordDao against keyword_table. An insertion adapter flattens a RecentKeyword
 * and its embedded RecentKeywordBean into the three columns, and save runs it inside a
 * transaction. load builds LiveData from the database's invalidation tracker, so its
 * cursor-mapping Callable reruns whenever keyword_table is written, including by save.
 */
package com.norrolix.suishi.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrolix.suishi.entitys.RecentKeyword;
import com.norrolix.suishi.model.RecentKeywordBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SearchKeywordDao_Impl implements SearchKeywordDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every save call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRecentKeyword;

  public SearchKeywordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentKeyword = new EntityInsertionAdapter<RecentKeyword>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh AUTOINCREMENT id. For
        // example, a new RecentKeyword with id 0 gets the next id, while an id of 5 targets row 5
        // and REPLACE overwrites it.
        return "INSERT OR REPLACE INTO `keyword_table`(`id`,`timestamp`,`keyword`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentKeyword value) {
        stmt.bindLong(1, value.id);
        // The keyword columns come from the embedded bean; a null bean writes NULL to both
        // timestamp and keyword.
        final RecentKeywordBean _tmpKeyword = value.keyword;
        if (_tmpKeyword != null) {
          stmt.bindLong(2, _tmpKeyword.getTimestamp());
          if (_tmpKeyword.getKeyword() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpKeyword.getKeyword());
          }
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
        }
      }
    };
  }

  @Override
  public void save(RecentKeyword keyword) {
    // The transaction makes the insert atomic and lets the invalidation tracker notify LiveData
    // observers once it ends.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentKeyword.insert(keyword);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<RecentKeyword>> load() {
    final String _sql = "select *  from keyword_table order by timestamp desc LIMIT 20";
    // The statement is taken from Room's query pool; it is released in finalize below, not after
    // each run, because the Callable reruns it on every invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only keyword_table, so writes to other tables do not trigger a reload.
    return __db.getInvalidationTracker().createLiveData(new String[]{"keyword_table"}, new Callable<List<RecentKeyword>>() {
      @Override
      public List<RecentKeyword> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
          final List<RecentKeyword> _result = new ArrayList<RecentKeyword>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentKeywordBean _tmpKeyword;
            // The embedded bean is null only when both timestamp and keyword are NULL; if either
            // holds a value, a bean is built from both columns.
            if (! (_cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfKeyword))) {
              _tmpKeyword = new RecentKeywordBean();
              final long _tmp;
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
              _tmpKeyword.setTimestamp(_tmp);
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfKeyword);
              _tmpKeyword.setKeyword(_tmp_1);
            }  else  {
              _tmpKeyword = null;
            }
            final RecentKeyword _item = new RecentKeyword();
            // id is always set, whether or not the embedded bean is null.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.keyword = _tmpKeyword;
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
}
