package com.norrolix.suishi.ui.discovercommunityrepertory;

/**
 * One category of communities with its icon in colour (selected tab) and in grey.
 */
public class CategoryWithIconBean {
    public String name;
    public String colorIcon;
    public String grayIcon;
}
