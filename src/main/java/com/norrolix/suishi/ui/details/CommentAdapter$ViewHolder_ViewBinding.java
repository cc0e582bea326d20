/*
 * Fills the like and chat TextViews of a CommentAdapter.ViewHolder from its item view, and clears
 * them again on unbind. A missing view, or one of the wrong type, makes findRequiredViewAsType
 * throw during construction.
 */
package com.norrolix.suishi.ui.details;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class CommentAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CommentAdapter.ViewHolder target;

    @UiThread
    public CommentAdapter$ViewHolder_ViewBinding(CommentAdapter.ViewHolder target, View source) {
        this.target = target;

        target.likeView = Utils.findRequiredViewAsType(source, R.id.like, "field 'likeView'", TextView.class);
        target.chatView = Utils.findRequiredViewAsType(source, R.id.chat, "field 'chatView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentAdapter.ViewHolder target = this.target;
        // A null target means unbind has already run, so a repeated call throws instead of
        // silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.likeView = null;
        target.chatView = null;
    }
}
