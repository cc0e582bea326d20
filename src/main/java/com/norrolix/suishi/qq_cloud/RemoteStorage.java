package com.norrolix.suishi.qq_cloud;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrolix.suishi.Json.ResponseQCloudToken;
import com.norrolix.suishi.server_address.HttpLogin;
import com.norrolix.suishi.util.HttpCodes;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ToolUtil;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 腾讯云对象存储: one client of the COS service. initCosService first fetches temporary
 * credentials from the backend (HttpLogin.GetQCloudToken) and only then makes the service, so
 * uploads and deletes run after its OnSuccess.
 */
public class RemoteStorage {
    private final Context context;
    private final String appId;
    private CosXmlService cosXmlService;

    public RemoteStorage(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void initCosService(final String region, final TransferContract.InitCosSerivceListener listener) {
        HttpLogin.GetQCloudToken(ToolUtil.GetLocalToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("cos", "token: " + e.getMessage());
                listener.OnFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseQCloudToken token = new Gson().fromJson(response.body().string(), ResponseQCloudToken.class);
                if (token == null || token.code != HttpCodes.SUCCESS.getValue() || token.data == null) {
                    LogUtil.e("cos", "token: " + (token != null ? token.message : null));
                    listener.OnFailed();
                    return;
                }
                CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                        .setRegion(region)
                        .builder();
                cosXmlService = new CosXmlService(context, config);
                listener.OnSuccess();
            }
        });
    }

    /**
     * Uploads the local file to bucket/cosPath; the result's accessUrl is the stored file's URL.
     */
    public void uploadFile(String region, String bucket, String cosPath, String srcPath,
                           CosXmlResultListener resultListener, CosXmlProgressListener progressListener) {
        PutObjectRequest request = new PutObjectRequest(bucket, cosPath, srcPath);
        request.setProgressListener(progressListener);
        cosXmlService.putObjectAsync(request, resultListener);
    }

    /**
     * Deletes a stored file. The callers pass the file's URL (accessUrl with its scheme), so the
     * bucket and key are read from its path: /cos/BUCKET/KEY.
     */
    public void deleteFileAsync(String path, CosXmlResultListener resultListener) {
        List<String> segments = Uri.parse(ToolUtil.addHttpPrefix(path)).getPathSegments();
        int start = segments.indexOf("cos");
        String bucket = segments.get(start + 1);
        String key = TextUtils.join("/", segments.subList(start + 2, segments.size()));
        cosXmlService.deleteObjectAsync(new DeleteObjectRequest(bucket, key), resultListener);
    }
}
