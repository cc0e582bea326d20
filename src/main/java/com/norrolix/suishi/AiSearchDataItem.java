package com.norrolix.suishi;

/**
 * One row of the category search (autoComplete) in the publish flow.
 */
public class AiSearchDataItem {
    public int id;
    public String name;
    public String desc;
    public String image;
}
