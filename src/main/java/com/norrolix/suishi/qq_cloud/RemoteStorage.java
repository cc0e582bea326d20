// Placeholder until issue 8 (publishing) lands its own class: on merge, take issue 8's version.
package com.norrolix.suishi.qq_cloud;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class RemoteStorage {
    private final Context context;
    private CosXmlService service;

    public RemoteStorage(Context context, String appId) {
        this.context = context;
    }

    public void initCosService(String region, TransferContract.InitCosSerivceListener listener) {
        service = new CosXmlService(context, new CosXmlServiceConfig.Builder().setRegion(region).builder());
        listener.OnSuccess();
    }

    public void uploadFile(String region, String bucket, String cosPath, String srcPath, CosXmlResultListener l, CosXmlProgressListener p) {
        PutObjectRequest req = new PutObjectRequest(bucket, cosPath, srcPath);
        req.setProgressListener(p);
        service.putObjectAsync(req, l);
    }
}
