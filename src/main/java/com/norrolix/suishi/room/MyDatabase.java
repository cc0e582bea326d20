/*
 * Holds the app's single Room database, declaring six entity tables at schema version 1 and
 * exposing one DAO per feature through abstract getters. init must run before get, because get
 * only returns the stored instance and yields null until init has built it; later init calls keep
 * the first instance.
 */
package com.norrolix.suishi.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.norrolix.suishi.entitys.ChatAddressBook;
import com.norrolix.suishi.entitys.ImChatRecord;
import com.norrolix.suishi.entitys.RecentKeyword;
import com.norrolix.suishi.model.CollectBean;
import com.norrolix.suishi.model.ContentsBean;
import com.norrolix.suishi.model.UserInfoBean;

@Database(entities = {UserInfoBean.class, CollectBean.class, ContentsBean.class, ChatAddressBook.class, ImChatRecord.class, RecentKeyword.class},version = 1,exportSchema = false)
@TypeConverters(StringArrayConverter.class)
public abstract class MyDatabase extends RoomDatabase {
    public static final String DB_NAME = "suishi.db";
    // Set once by init and never reset.
    private static MyDatabase instance;
    public static synchronized void init(Context context) {
        if (instance == null) {
            // allowMainThreadQueries lets synchronous DAO calls such as save or isTableEmpty run
            // on the UI thread, and fallbackToDestructiveMigration drops and recreates the tables
            // when the stored version differs and no migration covers the change, losing saved
            // rows.
            instance = Room.databaseBuilder(context, MyDatabase.class,
                    DB_NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
    }
    public static MyDatabase get(){
        return instance;
    }
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };
    //DAO

    public abstract    UserInfoDao getUserInfoDao();
    public abstract CollectDao getCollectDao();
    public abstract ContentsDao getContentsDao();
    public abstract ChatAddressBookDao getChatAddressBookBao();
    public abstract IMMsgDao getIMDao();
    public abstract SearchKeywordDao getSearchKeywordDao();
}
