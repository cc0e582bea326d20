/*
 * Reads and writes rows of the users table by account, the table's primary key.
 */
package com.norrolix.suishi.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norrolix.suishi.model.UserInfoBean;

@Dao
public interface UserInfoDao {

    @Query("SELECT * FROM users WHERE account = :acc")
    UserInfoBean query(String acc);

    /**
     * REPLACE means saving a user whose account already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(UserInfoBean user);
}
