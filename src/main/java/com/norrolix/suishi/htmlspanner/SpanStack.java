package com.norrolix.suishi.htmlspanner;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

/**
 * Spans collected while the HTML is walked; they are put on the text once it is complete.
 */
public class SpanStack {
    private final List<Object[]> spans = new ArrayList<>();

    public void pushSpan(Object span, int start, int end) {
        if (end > start) {
            spans.add(new Object[]{span, start, end});
        }
    }

    void applySpans(SpannableStringBuilder builder) {
        for (Object[] s : spans) {
            builder.setSpan(s[0], (Integer) s[1], (Integer) s[2], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
