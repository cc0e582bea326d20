/*
 * Upload callbacks for start, success and failure, the latter two given the file UUID.
 */
package com.norrolix.suishi.interfaces;

public interface OnUploadCloudListener {
    void start();
    void success(String file_uuid);
    void failed(String file_uuid);
}
