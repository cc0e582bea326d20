/*
 * Declares the recent-search-keyword queries: saving replaces any row with the same id or keyword,
 * and loading observes the newest entries.
 */
package com.norrolix.suishi.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norrolix.suishi.entitys.RecentKeyword;

import java.util.List;

@Dao
public interface SearchKeywordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(RecentKeyword keyword);

    /**
     * Returns at most 20 keywords, newest first, and re-emits whenever keyword_table changes.
     */
    @Query("select *  from keyword_table order by timestamp desc LIMIT 20")
    LiveData<List<RecentKeyword>> load();
}
