package com.norrolix.suishi.control;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image inside a text that remembers the address it was loaded from.
 */
public class MyImageSpan extends ImageSpan {
    private String url;

    public MyImageSpan(Drawable drawable) {
        super(drawable);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
