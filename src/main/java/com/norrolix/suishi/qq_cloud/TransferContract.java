/*
 * Declares callback interfaces: one reports success or failure with a ResponseQCloudToken, one
 * reports bare success or failure, and one reports an upload path, an error message or progress
 * against a maximum.
 */
package com.norrolix.suishi.qq_cloud;

import com.norrolix.suishi.Json.ResponseQCloudToken;

public class TransferContract {
    public interface SecretkeyListener {
        void OnSuccess(ResponseQCloudToken token);
        void OnFailed(ResponseQCloudToken token);
    }

    public interface InitCosSerivceListener {
        void OnSuccess();
        void OnFailed();
    }

    public interface UploadFileListener {
        void onSuccess(String cosPath);
        void onFailed(String errorMsg);
        void onProgress(long progress, long max);
    }
}
