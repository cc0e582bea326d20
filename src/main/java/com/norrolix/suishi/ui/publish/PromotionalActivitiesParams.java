package com.norrolix.suishi.ui.publish;

// PublishActivityFragment的数据结构
class PromotionalActivitiesParams {
    /**
     * Every field is a string sent unchanged as one request parameter of the same role.
     */
    public String title;    // 标题
    /**
     * Holds a number written as a string.
     */
    public String category; // 问题出处(数字)
    public String content;  // 内容
    public String imgs;     // 图片

    public String purpose;  // 出行目的
    public String minCnt;   // 最小人员
    public String maxCnt;   // 最大人员
    public String startTime;// 开始时间
    public String endTime;  // 结束时间

    public String tags;     // 标签
}
