/*
 * Binds the reply dialog's like-count TextView from a view tree and clears it again on unbind. The
 * one-argument constructor searches the dialog window's decor view, and the two-argument
 * constructor searches whatever source view it is given.
 */
package com.norrolix.suishi.ui.details;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class FullScreenReplyDialog_ViewBinding implements Unbinder {
  private FullScreenReplyDialog target;

  @UiThread
  public FullScreenReplyDialog_ViewBinding(FullScreenReplyDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullScreenReplyDialog_ViewBinding(FullScreenReplyDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if R.id.like_number is missing or is not a TextView, and the
    // quoted field name appears in that error.
    target.likeNumberView = Utils.findRequiredViewAsType(source, R.id.like_number, "field 'likeNumberView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullScreenReplyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field means a second unbind call throws.
    this.target = null;

    target.likeNumberView = null;
  }
}
