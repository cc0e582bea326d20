/*
 * Binds the two course panels of an OpenCourseAdapter.ViewHolder. The constructor looks up each
 * required panel view in the row, stores it both on the holder and in this binder, and sends
 * debounced clicks to the holder's courseFClick or courseSClick. unbind may run only once; it
 * clears the holder fields, detaches both listeners and drops the stored views.
 */
package com.norrolix.suishi.ui.study;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class OpenCourseAdapter$ViewHolder_ViewBinding implements Unbinder {

 private OpenCourseAdapter.ViewHolder target;

 private View view2131230902;

 private View view2131230910;

 @UiThread
 public OpenCourseAdapter$ViewHolder_ViewBinding(final OpenCourseAdapter.ViewHolder target, View source) {
  this.target = target;

  View view;
  // findRequiredView throws if course_first is missing from the row; the description string only
  // names the field and method in that error message.
  target.firstLayout = Utils.findRequiredView(source, R.id.course_first, "field 'firstLayout' and method 'courseFClick'");
  view = target.firstLayout;
  this.view2131230902 = view;
  // DebouncingOnClickListener drops extra clicks that arrive right after one it has just handled,
  // so a quick double tap opens one course.
  view.setOnClickListener(new DebouncingOnClickListener() {
   @Override
   public void doClick(View v) {
    target.courseFClick();
   }
  });
  target.secondLayout = Utils.findRequiredView(source, R.id.course_second, "field 'secondLayout' and method 'courseSClick'");
  view = target.secondLayout;
  this.view2131230910 = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
   @Override
   public void doClick(View v) {
    target.courseSClick();
   }
  });
 }

 @Override
 @CallSuper
 public void unbind() {
  OpenCourseAdapter.ViewHolder target = this.target;
  // A second unbind call lands here, because the first one set target to null.
  if (target == null) throw new IllegalStateException("Bindings already cleared.");
  this.target = null;

  target.firstLayout = null;
  target.secondLayout = null;

  // The views are kept in binder fields so their listeners can still be removed after the holder
  // fields above are nulled.
  this.view2131230902.setOnClickListener(null);
  this.view2131230902 = null;
  this.view2131230910.setOnClickListener(null);
  this.view2131230910 = null;
 }
}
