/*
 * Upload callbacks for start, success (given the uploaded file's address) and failure (given the
 * error message).
 */
package com.norrolix.suishi.interfaces;

public interface OnUploadCloudListener {
    void start();
    void success(String url);
    void failed(String errMsg);
}
