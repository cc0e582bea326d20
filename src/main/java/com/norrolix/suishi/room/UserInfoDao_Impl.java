/*
 * Stores and loads user profile records in the SQLite `users` table through the Room library. The
 * constructor builds one insertion adapter whose SQL text and bind code map each UserInfoBean
 * getter to a numbered parameter. save runs that adapter inside a transaction, and query reads the
 * first row matching an account back into a fresh bean. Both directions share one TagConverter,
 * which turns the tags property into a single text column and back again.
 */
package com.norrolix.suishi.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrolix.suishi.model.TagConverter;
import com.norrolix.suishi.model.UserInfoBean;

public final class UserInfoDao_Impl implements UserInfoDao {
  /**
   * One converter serves both bind and query, so its two conversion methods must undo each other
   * or tags will not survive a save and reload.
   */
  private final TagConverter __tagConverter = new TagConverter();

  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every call to save.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserInfoBean;

  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfoBean = new EntityInsertionAdapter<UserInfoBean>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes on a unique key already present replaces the stored
        // row instead of failing the insert. The seventeen placeholders follow this column list,
        // and bind below must use the same 1-based positions.
        return "INSERT OR REPLACE INTO `users`(`nickname`,`bio`,`avatar`,`account`,`tags`,`gender`,`fans`,`follow`,`collect`,`focus`,`birthday`,`address`,`school`,`trade`,`intro`,`relation`,`quizClear`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each nullable String is bound as SQL NULL when absent, not passed to bindString. Int
      // properties go through bindLong, which widens them without loss.
      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoBean value) {
        if (value.getNickname() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNickname());
        }
        if (value.getBio() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBio());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        if (value.getAccount() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccount());
        }
        final String _tmp;
        // The converted text gets its own null check, so column 5 becomes NULL whenever the
        // converter yields null.
        _tmp = __tagConverter.convertToDatabaseValue(value.getTags());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getGender());
        stmt.bindLong(7, value.getFans());
        stmt.bindLong(8, value.getFollow());
        stmt.bindLong(9, value.getCollect());
        stmt.bindLong(10, value.getFocus());
        if (value.getBirthday() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBirthday());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAddress());
        }
        if (value.getSchool() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSchool());
        }
        if (value.getTrade() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTrade());
        }
        if (value.getIntro() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getIntro());
        }
        stmt.bindLong(16, value.getRelation());
        stmt.bindLong(17, value.getQuizClear());
      }
    };
  }

  @Override
  public void save(UserInfoBean userInfoBean) {
    // setTransactionSuccessful runs only if insert returns normally. When insert throws,
    // endTransaction in finally closes the transaction unmarked, so the write is not kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfoBean.insert(userInfoBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserInfoBean query(String account) {
    final String _sql = "SELECT * FROM users WHERE account = ?";
    // The second argument is the number of placeholders in _sql, one here. The acquired statement
    // is handed back by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account binds NULL, and account = NULL is never true in SQL, so the query then finds
    // no row and returns null.
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up by name before reading, so the column order of SELECT * does
      // not matter. A missing column throws here instead of reading the wrong data.
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfFans = CursorUtil.getColumnIndexOrThrow(_cursor, "fans");
      final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
      final int _cursorIndexOfCollect = CursorUtil.getColumnIndexOrThrow(_cursor, "collect");
      final int _cursorIndexOfFocus = CursorUtil.getColumnIndexOrThrow(_cursor, "focus");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfSchool = CursorUtil.getColumnIndexOrThrow(_cursor, "school");
      final int _cursorIndexOfTrade = CursorUtil.getColumnIndexOrThrow(_cursor, "trade");
      final int _cursorIndexOfIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfQuizClear = CursorUtil.getColumnIndexOrThrow(_cursor, "quizClear");
      final UserInfoBean _result;
      // Only the first row is read. With no match the method returns null, and any further
      // matching rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new UserInfoBean();
        _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
        _result.setBio(_cursor.getString(_cursorIndexOfBio));
        _result.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
        _result.setAccount(_cursor.getString(_cursorIndexOfAccount));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTags);
        // The stored tag text, possibly null, goes back through the same converter that bind used.
        _result.setTags(__tagConverter.convertToEntityProperty(_tmp));
        // These columns are read with getInt, so values written from the bean's int getters come
        // back unchanged.
        _result.setGender(_cursor.getInt(_cursorIndexOfGender));
        _result.setFans(_cursor.getInt(_cursorIndexOfFans));
        _result.setFollow(_cursor.getInt(_cursorIndexOfFollow));
        _result.setCollect(_cursor.getInt(_cursorIndexOfCollect));
        _result.setFocus(_cursor.getInt(_cursorIndexOfFocus));
        _result.setBirthday(_cursor.getString(_cursorIndexOfBirthday));
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _result.setSchool(_cursor.getString(_cursorIndexOfSchool));
        _result.setTrade(_cursor.getString(_cursorIndexOfTrade));
        _result.setIntro(_cursor.getString(_cursorIndexOfIntro));
        _result.setRelation(_cursor.getInt(_cursorIndexOfRelation));
        _result.setQuizClear(_cursor.getInt(_cursorIndexOfQuizClear));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
