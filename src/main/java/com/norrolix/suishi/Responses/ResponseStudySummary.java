/*
 * Gson reply carrying one study summary object, not a list; getStudySummary() is null when "data"
 * is absent or null.
 */
package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.StudySummaryBean;

/**
 * The study summary in "data".
 */
public class ResponseStudySummary extends ResponseBase {
    @SerializedName("data")
    private StudySummaryBean studySummary;

    public StudySummaryBean getStudySummary() {
        return studySummary;
    }
}
