/*
 * Label holding an int id and a name. With no setters, only reflective parsing can fill its
 * fields.
 */
package com.norrolix.suishi.model;

/**
 * 标签：id 和名称
 */
public class LabelItemBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
