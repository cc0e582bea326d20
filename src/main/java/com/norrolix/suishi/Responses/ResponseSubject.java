/*
 * Declares code and message itself; the data array is parsed into subjectBeanList through the
 * annotation.
 */
package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.SubjectBean;

import java.util.List;

public class ResponseSubject {
    public int code;

    public String message;

    @SerializedName("data")
    public List<SubjectBean> subjectBeanList;
}
