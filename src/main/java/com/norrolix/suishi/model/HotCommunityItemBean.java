/*
 * Declares no fields or methods; instances carry no data of their own.
 */
package com.norrolix.suishi.model;

public class HotCommunityItemBean {
}
