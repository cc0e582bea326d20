// Stand-in for com.previewlibrary.loader.MySimpleTarget (ZoomPreviewPicture library): told by the
// app's image loader when a preview image has loaded or failed.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
