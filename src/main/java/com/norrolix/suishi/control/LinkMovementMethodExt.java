/*
 * Extends LinkMovementMethod so that lifting a finger on a span of the given class hands that
 * span's address to a ClickImgListener. On ACTION_UP it maps the touch point to a character offset
 * and looks up spans of the class there. If one yields an address, it reports the address and
 * consumes the event; otherwise normal link handling runs.
 */
package com.norrolix.suishi.control;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import callback.ClickImgListener;

/**
 * Link movement that also reports a tap on a span of the given class (an image) with its address.
 */
public class LinkMovementMethodExt extends LinkMovementMethod {
    private final Class<?> spanClass;
    private final ClickImgListener listener;

    private LinkMovementMethodExt(Class<?> spanClass, ClickImgListener listener) {
        this.spanClass = spanClass;
        this.listener = listener;
    }

    /** A new instance each time, since each text reports to its own listener. */
    public static MovementMethod getInstance(Class<?> spanClass, ClickImgListener listener) {
        return new LinkMovementMethodExt(spanClass, listener);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Touch coordinates are relative to the view; subtracting the padding and adding the
            // scroll gives layout coordinates. For example, x 120 with left padding 20 and scroll
            // 0 gives 100.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                Object[] spans = buffer.getSpans(offset, offset, spanClass);
                if (spans.length > 0 && listener != null) {
                    Object span = spans[0];
                    // MyImageSpan is tested first because it is also an ImageSpan, and its own
                    // address wins over the source. Any other span class gives null, so the touch
                    // falls through.
                    String url = span instanceof MyImageSpan ? ((MyImageSpan) span).getUrl()
                            : span instanceof ImageSpan ? ((ImageSpan) span).getSource() : null;
                    if (url != null) {
                        listener.clickImg(url);
                        return true;
                    }
                }
            }
        }
        // Other actions, and taps that found no address, go to the normal link handling.
        return super.onTouchEvent(widget, buffer, event);
    }
}
