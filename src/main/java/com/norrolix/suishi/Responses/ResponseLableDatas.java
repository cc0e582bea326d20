/*
 * Gson target that reads the reply's data array into a list of LabelItemBean, keeping code and
 * message from ResponseBase. A missing data key leaves the list null.
 */
package com.norrolix.suishi.Responses;

import com.google.gson.annotations.SerializedName;
import com.norrolix.suishi.model.LabelItemBean;

import java.util.List;

public class ResponseLableDatas extends ResponseBase{
    @SerializedName("data")
    private List<LabelItemBean> labelItemBeanList;

    public List<LabelItemBean> getLabelItemBeanList() {
        return labelItemBeanList;
    }

    public void setLabelItemBeanList(List<LabelItemBean> labelItemBeanList) {
        this.labelItemBeanList = labelItemBeanList;
    }
}
