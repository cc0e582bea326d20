/*
 * The constructor creates the image list, the DataItem and the search list up front, so their
 * getters never return null. postContent, however, starts as null. type starts at 0, which equals
 * PUBLISH_TOPIC_TYPE.
 */
package com.norrolix.suishi.ui.publish;

import androidx.lifecycle.ViewModel;

import com.norrolix.suishi.AiSearchDataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 发布活动，发布贴子，发布话题 这三种页面数据都保存在这里
// 主要用于切换fragment时，持有数据，即结构定义
public class PublicationViewModel extends ViewModel {
    // 三种活动
    public static final int PUBLISH_TOPIC_TYPE = 0;
    public static final int PUBLISH_POST_TYPE = 1;
    public static final int PUBLISH_ACTIVITY_TYPE = 2;

    /**
     * DataItem is an inner, non-static class, so each instance holds a reference to its
     * PublicationViewModel and can only be created through one.
     */
    public class DataItem {
        public String title;
        /**
         * Starts empty for every DataItem; nothing in this class fills it.
         */
        public Map<String, String> richImageCaches = new HashMap<>();
        public String purpose;
        public String minPeople;
        public String maxPeople;
        public String startTime;
        public String endTime;
        public String content;
    }

    private String postContent;
    private DataItem data;
    private List<String> postImages;
    /**
     * The field is public and also has a getter and setter, so direct writes and setType change
     * the same value.
     */
    public int type;
    private List<AiSearchDataItem> dataItems;

    public PublicationViewModel() {
        postImages = new ArrayList<>();
        data = new DataItem();
        dataItems = new ArrayList<>();
    }

    public DataItem getData() {
        return data;
    }

    public List<AiSearchDataItem> getDataItems() {
        return dataItems;
    }

    public List<String> getPostImages() {
        return postImages;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String content) {
        postContent = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
