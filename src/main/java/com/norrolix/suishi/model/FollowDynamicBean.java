package com.norrolix.suishi.model;

/**
 * One row of a followed user's dynamics (Responses/ResponseDynamic); nothing reads its fields yet.
 */
public class FollowDynamicBean {
}
