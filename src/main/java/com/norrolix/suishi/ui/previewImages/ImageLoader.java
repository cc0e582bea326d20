/*
 * Implements the preview library's loader interface. displayImage loads the path with Glide
 * through the app's referer-header URL, and its listener tells the preview's MySimpleTarget
 * whether the image failed or is ready. GIF paths go through the same request, and the stop and
 * memory calls hand off directly to Glide.
 */
package com.norrolix.suishi.ui.previewImages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.norrolix.suishi.util.GlideHelper;

/**
 * Loads the images of the full-screen preview with Glide and tells the preview when each is ready.
 */
public class ImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget) {
        // The path is wrapped with the referer header used for the app's other images.
        Glide.with(context)
                .load(GlideHelper.getGlideUrlWithRefererHeader(path))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        simpleTarget.onLoadFailed(null);
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target after the preview has been told.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        simpleTarget.onResourceReady();
                        // Returning false lets Glide still set the drawable into imageView itself.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void displayGifImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget) {
        // GIFs use the same Drawable request as still images.
        displayImage(context, path, imageView, simpleTarget);
    }

    @Override
    public void onStop(@NonNull Fragment context) {
        // Stops the requests Glide holds for this fragment.
        Glide.with(context).onStop();
    }

    @Override
    public void clearMemory(@NonNull Context c) {
        // Glide requires this memory clear to be called on the main thread.
        Glide.get(c).clearMemory();
    }
}
