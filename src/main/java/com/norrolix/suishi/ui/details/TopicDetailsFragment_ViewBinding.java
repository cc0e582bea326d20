/*
 * Binds the views of a topic details fragment. It looks up the collect, like, people and share
 * views in the given root view, stores them in the fragment's fields, and sends clicks on collect,
 * like and share to the fragment's handlers. unbind clears those fields and listeners, and calling
 * it a second time throws.
 */
package com.norrolix.suishi.ui.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class TopicDetailsFragment_ViewBinding implements Unbinder {
    private TopicDetailsFragment target;

    /**
     * Holds the view that has a listener so that unbind can remove that listener later.
     */
    private View view7f080088;

    private View view7f08016d;

    private View view7f080267;

    @UiThread
    public TopicDetailsFragment_ViewBinding(final TopicDetailsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the layout lacks this id; the text names the field and method
        // for that error message.
        view = Utils.findRequiredView(source, R.id.collect, "field 'collectView' and method 'onCollectClick'");
        target.collectView = Utils.castView(view, R.id.collect, "field 'collectView'", TextView.class);
        view7f080088 = view;
        // DebouncingOnClickListener filters out rapid repeated clicks, so one tap calls the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCollectClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.like, "field 'likeView' and method 'onLikeClick'");
        target.likeView = Utils.castView(view, R.id.like, "field 'likeView'", TextView.class);
        view7f08016d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLikeClick();
            }
        });
        // peopleView gets no click listener, so only three views are kept for unbind.
        target.peopleView = Utils.findRequiredViewAsType(source, R.id.people, "field 'peopleView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.share, "field 'shareView' and method 'onSharedClick'");
        target.shareView = Utils.castView(view, R.id.share, "field 'shareView'", ImageView.class);
        view7f080267 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSharedClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicDetailsFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.collectView = null;
        target.likeView = null;
        target.peopleView = null;
        target.shareView = null;

        // Removing the listeners drops the anonymous classes' reference to the fragment.
        view7f080088.setOnClickListener(null);
        view7f080088 = null;
        view7f08016d.setOnClickListener(null);
        view7f08016d = null;
        view7f080267.setOnClickListener(null);
        view7f080267 = null;
    }
}
