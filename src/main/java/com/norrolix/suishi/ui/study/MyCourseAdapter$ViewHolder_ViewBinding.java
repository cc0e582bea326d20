/*
 * Binds the views of MyCourseAdapter.ViewHolder from a course_item row and wires the cover image's
 * click to courseClick; unbind undoes both. ButterKnife.bind in the holder's constructor runs this
 * constructor.
 */
package com.norrolix.suishi.ui.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class MyCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyCourseAdapter.ViewHolder target;

  private View bookClickView;

  @UiThread
  public MyCourseAdapter$ViewHolder_ViewBinding(final MyCourseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.percentView = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percentView'", TextView.class);
    View view;
    // One lookup serves both the field and the click method, and the view is kept in bookClickView
    // so unbind can remove the listener later.
    view = Utils.findRequiredView(source, R.id.book, "field 'bookView' and method 'courseClick'");
    target.bookView = Utils.castView(view, R.id.book, "field 'bookView'", ImageView.class);
    bookClickView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession after
    // one has been handled, and it forwards each accepted click to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.courseClick();
      }
    });
    target.courseNameView = Utils.findRequiredViewAsType(source, R.id.courseView, "field 'courseNameView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarLarge, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.percentView = null;
    target.bookView = null;
    target.courseNameView = null;
    target.progressBar = null;

    // Removing the listener lets go of the listener's reference to the holder.
    bookClickView.setOnClickListener(null);
    bookClickView = null;
  }
}
