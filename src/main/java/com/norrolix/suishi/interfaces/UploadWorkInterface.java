/*
 * Parameterless callback that triggers uploading a work.
 */
package com.norrolix.suishi.interfaces;

/**
 * 上传作品
 */
public interface UploadWorkInterface {
    void uploadWork();
}
