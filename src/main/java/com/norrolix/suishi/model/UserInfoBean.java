/*
 * Room entity for the users table, with the account string as both primary key and a unique index.
 * The tag list is kept in a single TEXT column through TagConverter. Room builds each row with the
 * public no-argument constructor and then fills it through the setters. Every field becomes a
 * column, so adding or renaming a field changes the table's schema.
 */
package com.norrolix.suishi.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.List;

/**
 * A user's profile: the row of the users table and the "data" of the user-info replies (Gson reads
 * the JSON keys by these field names).
 */
@Entity(tableName = "users", indices = {@Index(value = {"account"}, unique = true)})
public class UserInfoBean {
    private String nickname;
    private String bio;
    private String avatar;
    // The account must be non-null before insert, and it keys exactly one row per account. Both
    // the primary key and the unique index hold the same rule.
    @PrimaryKey
    @NonNull
    private String account;
    // TagConverter keeps an empty list and a missing list apart. An empty list is stored as the
    // text [] and comes back as an empty list, while null is stored as NULL and comes back as
    // null.
    @TypeConverters(TagConverter.class)
    private List<String> tags;
    // The gender, fans, follow, collect and focus ints have no range checks here, and they read 0
    // when a reply omits them.
    private int gender;
    private int fans;
    private int follow;
    private int collect;
    private int focus;
    private String birthday;
    private String address;
    private String school;
    private String trade;
    private String intro;
    private int relation;
    private int quizClear;

    // Room and reflective parsers create instances through this empty constructor and then set the
    // fields. Removing it would leave them unable to build the object.
    public UserInfoBean() {
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getQuizClear() {
        return quizClear;
    }

    public void setQuizClear(int quizClear) {
        this.quizClear = quizClear;
    }
}
