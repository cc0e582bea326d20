/*
 * Connects a CourseLearnAdapter.ViewHolder to its row layout. The constructor looks up the two
 * TextViews and the R.id.root view, failing if any is missing. It routes clicks on the root view
 * to stduyCourse through a DebouncingOnClickListener, which drops rapid repeat taps. unbind clears
 * the same fields and the listener, and it may run only once.
 */
package com.norrolix.suishi.ui.courselearning;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class CourseLearnAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseLearnAdapter.ViewHolder target;

  private View rootView;

  @UiThread
  public CourseLearnAdapter$ViewHolder_ViewBinding(CourseLearnAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.tiitleView = Utils.findRequiredViewAsType(source, R.id.courseName, "field 'tiitleView'", TextView.class);
    target.studyProgressView = Utils.findRequiredViewAsType(source, R.id.studyProgress, "field 'studyProgressView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.root, "method 'stduyCourse'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.stduyCourse();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseLearnAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tiitleView = null;
    target.studyProgressView = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
