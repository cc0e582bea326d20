package com.norrolix.suishi.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * One shared loader of server images into ImageViews (through Glide, with the Referer header).
 */
public class ImageLoaderUtil {
    private static final ImageLoaderUtil instance = new ImageLoaderUtil();

    public static ImageLoaderUtil getInstance() {
        return instance;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(GlideHelper.getGlideUrlWithRefererHeader(url))
                .into(imageView);
    }

    public void loadImage2(Context context, String url, ImageView imageView, RequestOptions options) {
        Glide.with(context)
                .load(GlideHelper.getGlideUrlWithRefererHeader(url))
                .apply(options)
                .into(imageView);
    }
}
