package com.norrolix.suishi.htmlspanner.handlers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.norrolix.suishi.htmlspanner.SpanStack;

import org.htmlcleaner.TagNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Turns an img tag into an image span of the picture at its src. Runs off the main thread (it
 * downloads).
 */
public class ImageHandler {

    /** start/end: the text the tag's children produced (none for img). */
    public void handleTagNode(TagNode node, SpannableStringBuilder builder,
                              int start, int end, SpanStack spanStack) {
        String src = node.getAttributeByName("src");
        builder.append("\uFFFC");
        Bitmap bitmap = loadBitmap(src);
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
            spanStack.pushSpan(new ImageSpan(drawable), start, builder.length());
        }
    }

    protected Bitmap loadBitmap(String src) {
        try (InputStream in = new URL(src).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
