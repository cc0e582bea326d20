/*
 * Callback that previews a work given its video URL.
 */
package com.norrolix.suishi.interfaces;

/**
 * 预览作品
 */
public interface PreviewWorkInterface {
    void previewWork(String videoUrl);
}
