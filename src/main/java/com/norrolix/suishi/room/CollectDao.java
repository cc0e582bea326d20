package com.norrolix.suishi.room;

import androidx.room.Dao;

/**
 * DAO of the collect table; nothing in the app queries it yet.
 */
@Dao
public interface CollectDao {
}
