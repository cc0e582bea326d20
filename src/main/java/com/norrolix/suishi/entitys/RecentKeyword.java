package com.norrolix.suishi.entitys;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.norrolix.suishi.model.RecentKeywordBean;

/**
 * A row of keyword_table; the keyword column is unique, so saving a keyword again replaces its row.
 */
@Entity(tableName = "keyword_table", indices = {@Index(value = {"keyword"}, unique = true)})
public class RecentKeyword {
    @PrimaryKey(autoGenerate = true)
    public int id;

    @Embedded
    public RecentKeywordBean keyword;
}
