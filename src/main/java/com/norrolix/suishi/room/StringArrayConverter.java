package com.norrolix.suishi.room;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

/**
 * The database-wide converter: a String[] (ContentsBean's imgs and tags) is stored in one TEXT
 * column as a JSON array; null stays null both ways.
 */
public class StringArrayConverter {
    private final Gson gson = new Gson();

    @TypeConverter
    public String fromStringArray(String[] array) {
        if (array == null) {
            return null;
        }
        return gson.toJson(array);
    }

    @TypeConverter
    public String[] toStringArray(String value) {
        if (value == null) {
            return null;
        }
        return gson.fromJson(value, String[].class);
    }
}
