/*
 * Holds the state of a community post being written and sends it to the server. The image URL list
 * is shared by reference with the fragment's grid adapter, while content and community are copied
 * in just before publishArticle. Every outcome, whether a validation error, a network failure or a
 * server reply, is delivered as a PublishResponseResult via postValue, which also works from
 * OkHttp's callback thread. The optional PublishProcedure hook runs only after validation passes.
 */
package com.norrolix.suishi.ui.publishcommunity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.norrolix.suishi.Json.ResponsePublish;
import com.norrolix.suishi.Repositorys.UploadOpt;
import com.norrolix.suishi.ui.publish.HttpPublication;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PublishCommunityViewModel extends ViewModel {

    private List<String> listImages;
    private String content;
    private String community;

    private MutableLiveData<PublishResponseResult> publishResult;

    private UploadOpt uploadOpt;

    public interface PublishProcedure {
        void startPublish();
    }

    private PublishProcedure publishProcedure;

    public PublishProcedure getPublishProcedure() {
        return publishProcedure;
    }

    public void setPublishProcedure(PublishProcedure publishProcedure) {
        this.publishProcedure = publishProcedure;
    }

    public PublishCommunityViewModel() {
        // community starts empty, so publishing is rejected until a name is set. content starts
        // null, so setContent must be called before publishArticle.
        listImages = new ArrayList<>();
        community = "";
        publishResult = new MutableLiveData<>();
        uploadOpt = new UploadOpt();
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getListImages() {
        return listImages;
    }

    public void publishArticle() {
        // A post is rejected only when both the text and the images are missing; text alone or
        // images alone pass. The community check runs second, so empty input reports the first
        // message even without a community.
        if (listImages.isEmpty() && content.isEmpty()) {
            PublishResponseResult publicationResult = new PublishResponseResult();
            publicationResult.setSuccess(false);
            publicationResult.setMessage("内容为空或图片没有选择");
            getPublishResult().postValue(publicationResult);
            return;
        }

        if(community.isEmpty()){
            PublishResponseResult publicationResult = new PublishResponseResult();
            publicationResult.setSuccess(false);
            publicationResult.setMessage("需要选择一个圈子");
            getPublishResult().postValue(publicationResult);
            return;
        }

        if(publishProcedure != null){
            publishProcedure.startPublish();
        }
        // 图片地址用,分隔拼接成一个字符串
        StringBuilder imagesStr = new StringBuilder();
        int i = 0;
        for (String s : listImages) {
            if (i > 0) {
                imagesStr.append(",");
            }
            imagesStr.append(s);
            i++;
        }
        String token = ToolUtil.GetLocalToken();
        // The token is read locally at publish time and sent with the post. The result comes back
        // on OkHttp's callback thread, which is why the results below use postValue.
        HttpPublication.publishPost(community, "", content, imagesStr.toString(), token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtil.e("error: ", e.getMessage());
                PublishResponseResult publicationResult = new PublishResponseResult();
                publicationResult.setSuccess(false);
                publicationResult.setMessage(e.getMessage());
                getPublishResult().postValue(publicationResult);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once and parsed with Gson. A code equal to HttpCodes.SUCCESS
                // sends back data, which the fragment uses as the new post's id to open its
                // details page. A body that is empty or not JSON is a failure too.
                String result = response.body().string();
                ResponsePublish responsePublish = null;
                try {
                    responsePublish = new GsonBuilder().serializeNulls().create().fromJson(result, ResponsePublish.class);
                } catch (JsonParseException e) {
                    // Left null, so it is reported as a failure below.
                }
                if (responsePublish != null && responsePublish.code == HttpCodes.SUCCESS.getValue()) {
                    PublishResponseResult publicationResult = new PublishResponseResult();
                    publicationResult.setSuccess(true);
                    publicationResult.setData(responsePublish.data);
                    publicationResult.setMessage("success");
                    getPublishResult().postValue(publicationResult);
                } else {
                    PublishResponseResult publicationResult = new PublishResponseResult();
                    publicationResult.setSuccess(false);
                    publicationResult.setMessage(responsePublish == null ? "发布失败" : responsePublish.message);
                    getPublishResult().postValue(publicationResult);
                }
            }
        });
    }

    public UploadOpt getUploadOpt(){
        return uploadOpt;
    }

    public MutableLiveData<PublishResponseResult> getPublishResult() {
        return publishResult;
    }
}
