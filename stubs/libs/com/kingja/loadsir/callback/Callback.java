// Stand-in for com.kingja.loadsir.callback.Callback (LoadSir load-state pages): one state page
// (loading, error, ...). Subclasses give the page's layout in onCreateView, or build it in
// onBuildView. A tap on the page asks the page (onReloadEvent), then the OnReloadListener.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    /** Layout resource of the page, used when onBuildView returns null. */
    protected abstract int onCreateView();

    /** Builds the page in code; null means inflate onCreateView(). */
    protected View onBuildView(Context context) {
        return null;
    }

    /** Called once the page's view exists. */
    protected void onViewCreate(Context context, View view) {
    }

    /** Return true to handle a tap on the page here instead of calling the reload listener. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Builds a fresh page whose taps go to onReloadEvent, then to onReloadListener. */
    public View createView(final Context context, final OnReloadListener onReloadListener) {
        View view = onBuildView(context);
        if (view == null) {
            view = View.inflate(context, onCreateView(), null);
        }
        final View page = view;
        page.setOnClickListener(v -> {
            if (!onReloadEvent(context, page) && onReloadListener != null) {
                onReloadListener.onReload(v);
            }
        });
        onViewCreate(context, page);
        return page;
    }
}
