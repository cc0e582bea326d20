package com.norrolix.suishi.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads images of the server into ImageViews, sending the server's address as Referer header.
 */
public class GlideHelper {

    /** The URL with a Referer header; null for a missing URL (Glide then shows nothing). */
    public static GlideUrl getGlideUrlWithRefererHeader(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Referer", CommonUtil.serverUrl)
                .build());
    }

    public static void setImgSrcUrlWithRefererHeader(String url, ImageView imageView) {
        Glide.with(imageView.getContext().getApplicationContext())
                .load(getGlideUrlWithRefererHeader(url))
                .into(imageView);
    }

    /** Center-cropped with corners rounded by radius dp. */
    public static void setRoundImgUrlWithRefererHeader(String url, ImageView imageView, float radius) {
        int px = Math.max(1, DensityUtils.dp2px(imageView.getContext(), radius));
        Glide.with(imageView.getContext().getApplicationContext())
                .load(getGlideUrlWithRefererHeader(url))
                .transform(new CenterCrop(), new RoundedCorners(px))
                .into(imageView);
    }
}
