package com.norrolix.suishi.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norrolix.suishi.model.ContentsBean;

import java.util.List;

@Dao
public interface ContentsDao {

    @Query("DELETE FROM contents_table")
    void clearAll();

    /**
     * An item whose id is already cached replaces the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(ContentsBean contentsBean);

    @Query("SELECT * FROM contents_table")
    LiveData<List<ContentsBean>> load();

    /**
     * Returns the row count; 0 means empty.
     */
    @Query("SELECT Count(*) FROM contents_table")
    int isTableEmpty();
}
