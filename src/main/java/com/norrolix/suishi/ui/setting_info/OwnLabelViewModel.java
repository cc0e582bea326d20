/*
 * Holds the state behind the label screen: a LiveData of the latest label page, a map of chosen
 * label ids to names, and a running request offset. Requests go through HttpLabel with the locally
 * stored token. Their callbacks post results with postValue because OkHttp runs them off the main
 * thread. addLabels joins the chosen ids and hands back a fresh LiveData that receives one true or
 * false.
 */
package com.norrolix.suishi.ui.setting_info;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.norrolix.suishi.Responses.ResponseBase;
import com.norrolix.suishi.Responses.ResponseLableDatas;
import com.norrolix.suishi.model.LabelItemBean;
import com.norrolix.suishi.server_address.HttpLabel;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OwnLabelViewModel extends ViewModel {

    private MutableLiveData<List<LabelItemBean>> labelDatas = new MutableLiveData<>();
    private Map<Integer,String> selectedLabels = new HashMap<>();
    private int changeOffset = 0;



    public void getLabelDatas(int offset,int size){
        // The offset grows before the request and whatever its outcome, so it counts pages asked
        // for, not pages received: two calls with size 20 leave it at 40 even if one fails.
        changeOffset += size;
        String token = ToolUtil.GetLocalToken();
        HttpLabel.getLabelDatas(offset, size, token, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                LogUtil.e("error",e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String json = response.body().string();
                ResponseLableDatas labelResponse = new Gson().fromJson(json,ResponseLableDatas.class);
                // A non-success code, like a network failure, only logs, so observers get no new
                // page.
                if(labelResponse.getCode() == HttpCodes.SUCCESS.getValue()){
                    getLabelDatas().postValue(labelResponse.getLabelItemBeanList());
                }else {
                    LogUtil.e("error",labelResponse.getMessage());
                }

            }
        });
    }

    public MutableLiveData<Boolean> addLabels(){
        MutableLiveData<Boolean> addResult = new MutableLiveData<>();
        // With nothing chosen the result is false at once and no request is sent.
        if(selectedLabels.isEmpty()){
            addResult.postValue(false);
            return addResult;
        }
        StringBuilder builder = new StringBuilder();
        // Ids come in the map's order, not the order they were tapped. Ids 3 and 7 build "3,7,"
        // and the last comma is then removed, giving "3,7"; the guard above keeps the builder
        // non-empty for that removal.
        for (Integer id : selectedLabels.keySet()){
            builder.append(Integer.toString(id));
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() -1);
        String token = ToolUtil.GetLocalToken();
        HttpLabel.addUserLabel(builder.toString(), token, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                LogUtil.e("error",e.getMessage());
                addResult.postValue(false);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String json = response.body().string();
                ResponseBase addResponse = new Gson().fromJson(json,ResponseBase.class);
                if(addResponse.getCode() == HttpCodes.SUCCESS.getValue()){
                    addResult.postValue(true);
                }else {
                    LogUtil.e("error",addResponse.getMessage());
                    addResult.postValue(false);
                }
            }
        });
        return addResult;
    }

    public MutableLiveData<List<LabelItemBean>> getLabelDatas() {
        return labelDatas;
    }

    /**
     * Returns true when the id was already held, leaving its stored name as it was, and false when
     * it has just been added.
     */
    public boolean addSelectedLabel(int id,String data){
        if(selectedLabels.containsKey(id)){
            return true;
        }else {
            selectedLabels.put(id, data);
            return false;
        }
    }

    /**
     * Hands out the map itself, so the fragment's reads see every later choice.
     */
    public Map<Integer, String> getSelectedLabels() {
        return selectedLabels;
    }

    public int getChangeOffset() {
        return changeOffset;
    }

    public void resetChangeOffset(){
        changeOffset = 0;
    }
}
