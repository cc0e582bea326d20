/*
 * Connects the brief fragment's three text views to their layout ids and clears them again on
 * unbind. The constructor finds each view under the given root and casts it to TextView. The
 * quoted strings name the field in the error raised when a view is missing or has the wrong type.
 */
package com.norrolix.suishi.ui.opencoursesummary;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class CourseBriefFragment_ViewBinding implements Unbinder {
  private CourseBriefFragment target;

  @UiThread
  public CourseBriefFragment_ViewBinding(CourseBriefFragment target, View source) {
    this.target = target;

    target.courseTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'courseTitleView'", TextView.class);
    target.visitorsView = Utils.findRequiredViewAsType(source, R.id.visitors, "field 'visitorsView'", TextView.class);
    target.summaryView = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summaryView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseBriefFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind finds null and throws instead of running
    // twice.
    this.target = null;

    target.courseTitleView = null;
    target.visitorsView = null;
    target.summaryView = null;
  }
}
