// Stand-in for com.kingja.loadsir.core.LoadLayout (LoadSir load-state pages): wraps the real content
// and shows either it or one state page over it.
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final View content;
    private final Map<Class<? extends Callback>, Callback> callbacks;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, View> pages = new HashMap<>();

    LoadLayout(Context context, View content, Map<Class<? extends Callback>, Callback> callbacks,
               Callback.OnReloadListener onReloadListener) {
        super(context);
        this.content = content;
        this.callbacks = callbacks;
        this.onReloadListener = onReloadListener;
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the page of this callback class, or the content for null; from any thread. */
    public void showCallback(final Class<? extends Callback> callbackClass) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showCallback(callbackClass));
            return;
        }
        for (View page : pages.values()) {
            page.setVisibility(GONE);
        }
        if (callbackClass == null) {
            content.setVisibility(VISIBLE);
            return;
        }
        Callback callback = callbacks.get(callbackClass);
        if (callback == null) {
            throw new IllegalArgumentException(callbackClass.getSimpleName() + " was not added to LoadSir");
        }
        // Each page is built once and kept, hidden, in this layout. The real LoadLayout instead
        // removes the page it was showing and adds the next callback's view.
        View page = pages.get(callbackClass);
        if (page == null) {
            page = callback.createView(getContext(), onReloadListener);
            pages.put(callbackClass, page);
            addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        content.setVisibility(INVISIBLE);
        page.setVisibility(VISIBLE);
    }
}
