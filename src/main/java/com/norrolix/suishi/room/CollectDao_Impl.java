/*
 * Holds the database for CollectDao, which declares no queries.
 */
package com.norrolix.suishi.room;

import androidx.room.RoomDatabase;

@SuppressWarnings("unchecked")
public final class CollectDao_Impl implements CollectDao {
  private final RoomDatabase __db;

  public CollectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
