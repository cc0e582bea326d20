/*
 * Opens the preview library's full-screen viewer for one picture URL. The constructor stores the
 * activity and an optional thumbnail view. previewSinglePicture registers the app's ImageLoader
 * with ZoomMediaLoader, wraps the URL in a one-item list and starts the viewer at index 0.
 */
package com.norrolix.suishi.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.norrolix.suishi.ui.previewImages.ImageLoader;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;

/**
 * Opens the full-screen preview of pictures. The thumbnail view, when given, supplies the bounds
 * the preview opens from; null opens it without them.
 */
public class PreviewImage {
    private Activity activity;
    private View thumbView;

    public PreviewImage(Activity activity, View thumbView) {
        this.activity = activity;
        this.thumbView = thumbView;
    }

    public void previewSinglePicture(String url) {
        // The loader is registered on every call, just before starting the viewer, so the viewer
        // always has one.
        ZoomMediaLoader.getInstance().init(new ImageLoader());
        ArrayList<ThumbViewInfo> infos = new ArrayList<>();
        ThumbViewInfo info = new ThumbViewInfo(url);
        // Without a thumbnail view the bounds stay an empty Rect with all fields zero.
        Rect bounds = new Rect();
        if (thumbView != null) {
            thumbView.getGlobalVisibleRect(bounds);
        }
        info.setBounds(bounds);
        infos.add(info);
        GPreviewBuilder.from(activity)
                .setData(infos)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();
    }
}
