package com.norrolix.suishi.ui.communityrepertory;

/**
 * Reply to joining or leaving a community; data is 1 when it was done.
 */
public class ResponseJoinCommunity {
    public int code;
    public String message;
    public int data;
}
