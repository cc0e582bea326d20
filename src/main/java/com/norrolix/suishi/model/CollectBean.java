/*
 * Room maps each public field to a column of the collect table, with id as the required text
 * primary key.
 */
package com.norrolix.suishi.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of the collect table.
 */
@Entity(tableName = "collect")
public class CollectBean {
    @PrimaryKey
    @NonNull
    public String id;
    public String title;
    public String summary;
    public String author;
    public int type;
}
