/*
 * Connects PurchaseCourseActivity's toolbar field to its view and later detaches it. The
 * one-argument constructor searches the window's decor view, so it must run after the activity's
 * content view is set. On unbind, both the toolbar field and the stored target are nulled, so a
 * second unbind throws instead of silently passing.
 */
package com.norrolix.suishi.module.user_center.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

/**
 * View binding for PurchaseCourseActivity (written by hand in the form of the generated ones):
 * binds the toolbar; unbind clears it.
 */
public class PurchaseCourseActivity_ViewBinding implements Unbinder {
  private PurchaseCourseActivity target;

  @UiThread
  public PurchaseCourseActivity_ViewBinding(PurchaseCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseCourseActivity_ViewBinding(PurchaseCourseActivity target, View source) {
    this.target = target;

    // If R.id.toolbar is missing or is not a Toolbar, findRequiredViewAsType throws an exception
    // that names field 'toolbar'.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
