/*
 * Gson target for an object holding two course lists, read from the keys before and recent. It
 * declares no code or message fields. A key absent from the JSON leaves its list null, so either
 * getter can return null.
 */
package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.PurchaseCourseBean;

import java.util.List;

public class ResponsePurchaseCourse {
    @SerializedName("before")
    private List<PurchaseCourseBean> beforeCourseBeanList;
    @SerializedName("recent")
    private List<PurchaseCourseBean> recentCourseBeanList;

    public List<PurchaseCourseBean> getBeforeCourseBeanList() {
        return beforeCourseBeanList;
    }

    public void setBeforeCourseBeanList(List<PurchaseCourseBean> beforeCourseBeanList) {
        this.beforeCourseBeanList = beforeCourseBeanList;
    }

    public List<PurchaseCourseBean> getRecentCourseBeanList() {
        return recentCourseBeanList;
    }

    public void setRecentCourseBeanList(List<PurchaseCourseBean> recentCourseBeanList) {
        this.recentCourseBeanList = recentCourseBeanList;
    }
}
