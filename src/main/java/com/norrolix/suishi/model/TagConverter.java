package com.norrolix.suishi.model;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores a user's tag list in one TEXT column as a JSON array; null stays null both ways.
 */
public class TagConverter {
    private final Gson gson = new Gson();

    @TypeConverter
    public String convertToDatabaseValue(List<String> tags) {
        if (tags == null) {
            return null;
        }
        return gson.toJson(tags);
    }

    @TypeConverter
    public List<String> convertToEntityProperty(String value) {
        if (value == null) {
            return null;
        }
        return gson.fromJson(value, new TypeToken<List<String>>() {}.getType());
    }
}
