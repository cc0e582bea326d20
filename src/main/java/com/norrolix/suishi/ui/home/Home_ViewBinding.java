/*
 * Connects the home layout's search and publish views to Home.search and Home.publish through
 * debouncing click listeners. Both views are kept so that unbind can detach their listeners and
 * drop the references.
 */
package com.norrolix.suishi.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class Home_ViewBinding implements Unbinder {
  private Home target;

  private View view7f080246;

  private View view7f080202;

  @UiThread
  public Home_ViewBinding(final Home target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the layout has no view with the id.
    view = Utils.findRequiredView(source, R.id.search_content, "method 'search'");
    view7f080246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish, "method 'publish'");
    view7f080202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Home target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f080246.setOnClickListener(null);
    view7f080246 = null;
    view7f080202.setOnClickListener(null);
    view7f080202 = null;
  }
}
