/*
 * Builds the SQLite layer behind MyDatabase, with six tables: users, collect, contents_table,
 * chat_users, chat_records and keyword_table. createOpenHelper wraps a delegate that creates those
 * tables on a fresh database and checks their shape after a migration. On open, the delegate
 * stores the database in mDatabase and starts the invalidation tracker, which watches the same six
 * tables, before user callbacks run. clearAllTables empties every table in one transaction, then
 * checkpoints and vacuums the file. Each DAO getter builds its DAO once per database instance,
 * sharing it across threads through double-checked locking on a volatile field.
 */
package com.norrolix.suishi.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class MyDatabase_Impl extends MyDatabase {
  /**
   * Cached DAO, null until its getter first runs; volatile so a thread that skips the lock in the
   * getter still sees a fully constructed instance, and the same holds for the five fields below.
   */
  private volatile CollectDao _collectDao;

  private volatile ContentsDao _contentsDao;

  private volatile IMMsgDao _iMMsgDao;

  private volatile ChatAddressBookDao _chatAddressBookDao;

  private volatile UserInfoDao _userInfoDao;

  private volatile SearchKeywordDao _searchKeywordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. The two strings after the delegate are the identity hash and
    // legacy hash that RoomOpenHelper compares with the value stored in room_master_table, to
    // detect a schema that changed without a matching migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // account is the NOT NULL primary key. Numeric columns such as gender, fans and quizClear
        // are NOT NULL, while text columns may hold NULL, and validateMigration expects exactly
        // these flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`nickname` TEXT, `bio` TEXT, `avatar` TEXT, `account` TEXT NOT NULL, `tags` TEXT, `gender` INTEGER NOT NULL, `fans` INTEGER NOT NULL, `follow` INTEGER NOT NULL, `collect` INTEGER NOT NULL, `focus` INTEGER NOT NULL, `birthday` TEXT, `address` TEXT, `school` TEXT, `trade` TEXT, `intro` TEXT, `relation` INTEGER NOT NULL, `quizClear` INTEGER NOT NULL, PRIMARY KEY(`account`))");
        // Repeats the uniqueness the primary key already gives, but it must stay, because
        // validateMigration expects an index with this exact name.
        _db.execSQL("CREATE UNIQUE INDEX `index_users_account` ON `users` (`account`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collect` (`id` TEXT NOT NULL, `title` TEXT, `summary` TEXT, `author` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contents_table` (`type` INTEGER NOT NULL, `id` TEXT NOT NULL, `title` TEXT, `imgs` TEXT, `desc` TEXT, `tags` TEXT, `follow` INTEGER NOT NULL, `like` INTEGER NOT NULL, `reply` INTEGER NOT NULL, `account` TEXT, PRIMARY KEY(`id`))");
        // chat_users has the same message columns as chat_records, keyed by account, so each
        // account holds at most one row; type and unread_msgs are nullable here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_users` (`account` TEXT NOT NULL, `url` TEXT, `nickName` TEXT, `sender` TEXT, `recipient` TEXT, `timestamp` TEXT, `body` TEXT, `headUrl` TEXT, `type` INTEGER, `unread_msgs` INTEGER, `senderNick` TEXT, PRIMARY KEY(`account`))");
        _db.execSQL("CREATE UNIQUE INDEX `index_chat_users_account` ON `chat_users` (`account`)");
        // AUTOINCREMENT ids are never reused, even after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sender` TEXT, `recipient` TEXT, `timestamp` TEXT, `body` TEXT, `headUrl` TEXT, `type` INTEGER, `unread_msgs` INTEGER, `senderNick` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `keyword_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER, `keyword` TEXT)");
        // Together with INSERT OR REPLACE in SearchKeywordDao_Impl, this index keeps keywords
        // distinct. Saving "tea" a second time conflicts here, REPLACE deletes the old row and
        // inserts a new one with the new timestamp, so "tea" moves to the top of load().
        _db.execSQL("CREATE UNIQUE INDEX `index_keyword_table_keyword` ON `keyword_table` (`keyword`)");
        // Row 42 holds the identity hash that RoomOpenHelper reads on open. It must equal the
        // first hash string passed to the helper below, or opening treats the schema as changed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"52773a006c6216a92522a8b0413e78fa\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this when it rebuilds the schema instead of migrating. Only the six
        // entity tables are dropped; room_master_table stays and is rewritten by createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `collect`");
        _db.execSQL("DROP TABLE IF EXISTS `contents_table`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_users`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_records`");
        _db.execSQL("DROP TABLE IF EXISTS `keyword_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered on the builder, so the loop is
        // guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker starts and before callbacks run, so both can
        // already use the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops FTS sync triggers before a migration; none of these tables is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // For each table, builds the expected TableInfo and compares it with what TableInfo.read
        // finds in the database, throwing IllegalStateException on the first mismatch. A Column
        // takes name, type, NOT NULL flag and primary-key position (0 means not part of the key).
        // For example, account is ("TEXT", true, 1), the first and only key column.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(17);
        _columnsUsers.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUsers.put("bio", new TableInfo.Column("bio", "TEXT", false, 0));
        _columnsUsers.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsUsers.put("account", new TableInfo.Column("account", "TEXT", true, 1));
        _columnsUsers.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsUsers.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
        _columnsUsers.put("fans", new TableInfo.Column("fans", "INTEGER", true, 0));
        _columnsUsers.put("follow", new TableInfo.Column("follow", "INTEGER", true, 0));
        _columnsUsers.put("collect", new TableInfo.Column("collect", "INTEGER", true, 0));
        _columnsUsers.put("focus", new TableInfo.Column("focus", "INTEGER", true, 0));
        _columnsUsers.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0));
        _columnsUsers.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsUsers.put("school", new TableInfo.Column("school", "TEXT", false, 0));
        _columnsUsers.put("trade", new TableInfo.Column("trade", "TEXT", false, 0));
        _columnsUsers.put("intro", new TableInfo.Column("intro", "TEXT", false, 0));
        _columnsUsers.put("relation", new TableInfo.Column("relation", "INTEGER", true, 0));
        _columnsUsers.put("quizClear", new TableInfo.Column("quizClear", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        // The expected index must match the one created in createAllTables by name, uniqueness and
        // column list, or the check fails.
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(1);
        _indicesUsers.add(new TableInfo.Index("index_users_account", true, Arrays.asList("account")));
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        // equals compares columns, foreign keys and indices. The message shows both forms, so the
        // column that differs can be read off directly.
        if (!_infoUsers.equals(_existingUsers)) {
          throw new IllegalStateException("Migration didn't properly handle users(com.norrolix.suishi.model.UserInfoBean).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        final HashMap<String, TableInfo.Column> _columnsCollect = new HashMap<String, TableInfo.Column>(5);
        _columnsCollect.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsCollect.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsCollect.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsCollect.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsCollect.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollect = new HashSet<TableInfo.ForeignKey>(0);
        // collect and contents_table were created without extra indices, so their expected index
        // sets are empty; adding an index to either table needs a matching change here.
        final HashSet<TableInfo.Index> _indicesCollect = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollect = new TableInfo("collect", _columnsCollect, _foreignKeysCollect, _indicesCollect);
        final TableInfo _existingCollect = TableInfo.read(_db, "collect");
        if (!_infoCollect.equals(_existingCollect)) {
          throw new IllegalStateException("Migration didn't properly handle collect(com.norrolix.suishi.model.CollectBean).\n"
                  + " Expected:\n" + _infoCollect + "\n"
                  + " Found:\n" + _existingCollect);
        }
        final HashMap<String, TableInfo.Column> _columnsContentsTable = new HashMap<String, TableInfo.Column>(10);
        _columnsContentsTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsContentsTable.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsContentsTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsContentsTable.put("imgs", new TableInfo.Column("imgs", "TEXT", false, 0));
        _columnsContentsTable.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsContentsTable.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsContentsTable.put("follow", new TableInfo.Column("follow", "INTEGER", true, 0));
        _columnsContentsTable.put("like", new TableInfo.Column("like", "INTEGER", true, 0));
        _columnsContentsTable.put("reply", new TableInfo.Column("reply", "INTEGER", true, 0));
        _columnsContentsTable.put("account", new TableInfo.Column("account", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContentsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContentsTable = new TableInfo("contents_table", _columnsContentsTable, _foreignKeysContentsTable, _indicesContentsTable);
        final TableInfo _existingContentsTable = TableInfo.read(_db, "contents_table");
        if (!_infoContentsTable.equals(_existingContentsTable)) {
          throw new IllegalStateException("Migration didn't properly handle contents_table(com.norrolix.suishi.model.ContentsBean).\n"
                  + " Expected:\n" + _infoContentsTable + "\n"
                  + " Found:\n" + _existingContentsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsChatUsers = new HashMap<String, TableInfo.Column>(11);
        _columnsChatUsers.put("account", new TableInfo.Column("account", "TEXT", true, 1));
        _columnsChatUsers.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsChatUsers.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0));
        _columnsChatUsers.put("sender", new TableInfo.Column("sender", "TEXT", false, 0));
        _columnsChatUsers.put("recipient", new TableInfo.Column("recipient", "TEXT", false, 0));
        _columnsChatUsers.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0));
        _columnsChatUsers.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsChatUsers.put("headUrl", new TableInfo.Column("headUrl", "TEXT", false, 0));
        // Unlike the type columns of collect and contents_table, type here is nullable (false),
        // matching the INTEGER column created without NOT NULL.
        _columnsChatUsers.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        _columnsChatUsers.put("unread_msgs", new TableInfo.Column("unread_msgs", "INTEGER", false, 0));
        _columnsChatUsers.put("senderNick", new TableInfo.Column("senderNick", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatUsers = new HashSet<TableInfo.Index>(1);
        _indicesChatUsers.add(new TableInfo.Index("index_chat_users_account", true, Arrays.asList("account")));
        final TableInfo _infoChatUsers = new TableInfo("chat_users", _columnsChatUsers, _foreignKeysChatUsers, _indicesChatUsers);
        final TableInfo _existingChatUsers = TableInfo.read(_db, "chat_users");
        if (!_infoChatUsers.equals(_existingChatUsers)) {
          throw new IllegalStateException("Migration didn't properly handle chat_users(com.norrolix.suishi.entitys.ChatAddressBook).\n"
                  + " Expected:\n" + _infoChatUsers + "\n"
                  + " Found:\n" + _existingChatUsers);
        }
        final HashMap<String, TableInfo.Column> _columnsChatRecords = new HashMap<String, TableInfo.Column>(9);
        // The INTEGER AUTOINCREMENT key is expected as NOT NULL with key position 1, as declared
        // in createAllTables.
        _columnsChatRecords.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsChatRecords.put("sender", new TableInfo.Column("sender", "TEXT", false, 0));
        _columnsChatRecords.put("recipient", new TableInfo.Column("recipient", "TEXT", false, 0));
        _columnsChatRecords.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0));
        _columnsChatRecords.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsChatRecords.put("headUrl", new TableInfo.Column("headUrl", "TEXT", false, 0));
        _columnsChatRecords.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        _columnsChatRecords.put("unread_msgs", new TableInfo.Column("unread_msgs", "INTEGER", false, 0));
        _columnsChatRecords.put("senderNick", new TableInfo.Column("senderNick", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatRecords = new TableInfo("chat_records", _columnsChatRecords, _foreignKeysChatRecords, _indicesChatRecords);
        final TableInfo _existingChatRecords = TableInfo.read(_db, "chat_records");
        if (!_infoChatRecords.equals(_existingChatRecords)) {
          throw new IllegalStateException("Migration didn't properly handle chat_records(com.norrolix.suishi.entitys.ImChatRecord).\n"
                  + " Expected:\n" + _infoChatRecords + "\n"
                  + " Found:\n" + _existingChatRecords);
        }
        final HashMap<String, TableInfo.Column> _columnsKeywordTable = new HashMap<String, TableInfo.Column>(3);
        _columnsKeywordTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // timestamp is nullable here, although SearchKeywordDao_Impl always binds a long to it
        // unless the whole keyword bean is null.
        _columnsKeywordTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsKeywordTable.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeywordTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeywordTable = new HashSet<TableInfo.Index>(1);
        _indicesKeywordTable.add(new TableInfo.Index("index_keyword_table_keyword", true, Arrays.asList("keyword")));
        final TableInfo _infoKeywordTable = new TableInfo("keyword_table", _columnsKeywordTable, _foreignKeysKeywordTable, _indicesKeywordTable);
        final TableInfo _existingKeywordTable = TableInfo.read(_db, "keyword_table");
        if (!_infoKeywordTable.equals(_existingKeywordTable)) {
          throw new IllegalStateException("Migration didn't properly handle keyword_table(com.norrolix.suishi.entitys.RecentKeyword).\n"
                  + " Expected:\n" + _infoKeywordTable + "\n"
                  + " Found:\n" + _existingKeywordTable);
        }
      }
    }, "52773a006c6216a92522a8b0413e78fa", "e16045db0a95e9797868273b89de5838");
    // The database file name comes from the configuration; if that name is null,
    // SupportSQLiteOpenHelper opens an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the configuration builds the helper, so this class never depends on a
    // specific SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views are used, so both maps are empty. The tracker watches the
    // six named tables, and LiveData queries such as SearchKeywordDao_Impl.load subscribe to them
    // by name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","collect","contents_table","chat_users","chat_records","keyword_table");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes commit together; if any one throws, setTransactionSuccessful is skipped
      // and endTransaction rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `collect`");
      _db.execSQL("DELETE FROM `contents_table`");
      _db.execSQL("DELETE FROM `chat_users`");
      _db.execSQL("DELETE FROM `chat_records`");
      _db.execSQL("DELETE FROM `keyword_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint moves deleted pages into the main file, and the cursor is closed at
      // once because only the side effect matters. VACUUM cannot run inside a transaction, so it
      // is skipped when the caller already holds one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CollectDao getCollectDao() {
    // Double-checked locking: after the first call, the getter returns without taking the lock.
    // Two threads that both see null serialize on this, and the second finds the field set and
    // returns the same instance.
    if (_collectDao != null) {
      return _collectDao;
    } else {
      synchronized(this) {
        if(_collectDao == null) {
          _collectDao = new CollectDao_Impl(this);
        }
        return _collectDao;
      }
    }
  }

  @Override
  public ContentsDao getContentsDao() {
    if (_contentsDao != null) {
      return _contentsDao;
    } else {
      synchronized(this) {
        if(_contentsDao == null) {
          _contentsDao = new ContentsDao_Impl(this);
        }
        return _contentsDao;
      }
    }
  }

  @Override
  public IMMsgDao getIMDao() {
    if (_iMMsgDao != null) {
      return _iMMsgDao;
    } else {
      synchronized(this) {
        if(_iMMsgDao == null) {
          _iMMsgDao = new IMMsgDao_Impl(this);
        }
        return _iMMsgDao;
      }
    }
  }

  @Override
  public ChatAddressBookDao getChatAddressBookBao() {
    if (_chatAddressBookDao != null) {
      return _chatAddressBookDao;
    } else {
      synchronized(this) {
        if(_chatAddressBookDao == null) {
          _chatAddressBookDao = new ChatAddressBookDao_Impl(this);
        }
        return _chatAddressBookDao;
      }
    }
  }

  @Override
  public UserInfoDao getUserInfoDao() {
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }

  @Override
  public SearchKeywordDao getSearchKeywordDao() {
    if (_searchKeywordDao != null) {
      return _searchKeywordDao;
    } else {
      synchronized(this) {
        if(_searchKeywordDao == null) {
          _searchKeywordDao = new SearchKeywordDao_Impl(this);
        }
        return _searchKeywordDao;
      }
    }
  }
}
