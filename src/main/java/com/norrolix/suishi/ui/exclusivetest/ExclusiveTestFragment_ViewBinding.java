/*
 * Binds the title and slogan views of ExclusiveTestFragment and routes clicks on the start button
 * to startTesting; unbind reverses both and may run only once.
 */
package com.norrolix.suishi.ui.exclusivetest;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class ExclusiveTestFragment_ViewBinding implements Unbinder {
  private ExclusiveTestFragment target;

  private View view7f08028b;

  @UiThread
  public ExclusiveTestFragment_ViewBinding(final ExclusiveTestFragment target, View source) {
    this.target = target;

    View view;
    target.titileView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titileView'", TextView.class);
    target.sloganView = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'sloganView'", TextView.class);
    // The start button has no field on the fragment, so this view is kept only to attach the click
    // listener and later remove it.
    view = Utils.findRequiredView(source, R.id.start, "method 'startTesting'");
    view7f08028b = view;
    // The debouncing listener ignores repeat clicks that arrive before the first is handled, so
    // one tap opens one question screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTesting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExclusiveTestFragment target = this.target;
    // Throws if an earlier unbind already cleared the bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titileView = null;
    target.sloganView = null;

    view7f08028b.setOnClickListener(null);
    view7f08028b = null;
  }
}
