package com.norrolix.suishi.xrichtext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows an article as pieces of text and images, one per line, in order (images by their
 * address).
 */
public class RichTextView extends AppCompatTextView {
    private int lastIndex;

    public interface OnRtImageClickListener {
        void onRtImageClick(String imageSrc);
    }

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The index after the last piece, where the next piece goes. */
    public int getLastIndex() {
        return lastIndex;
    }

    public void addTextViewAtIndex(int index, CharSequence text) {
        addPiece(text);
    }

    public void addImageViewAtIndex(int index, String imagePath) {
        addPiece("[" + imagePath + "]");
    }

    private void addPiece(CharSequence piece) {
        if (lastIndex > 0) {
            append("\n");
        }
        append(piece);
        lastIndex++;
    }
}
