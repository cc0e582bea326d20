/*
 * Binds the four view fields of CourseRepositoryFragment to views in its layout, and clears them
 * again. The constructor looks up each id in the given root and fails with an exception if a view
 * is missing or of the wrong type. unbind nulls the fields and may be called only once.
 */
package com.norrolix.suishi.ui.study;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

public class CourseRepositoryFragment_ViewBinding implements Unbinder {
  private CourseRepositoryFragment target;

  @UiThread
  public CourseRepositoryFragment_ViewBinding(CourseRepositoryFragment target, View source) {
    this.target = target;

    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.coursesView = Utils.findRequiredViewAsType(source, R.id.course_list, "field 'coursesView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseRepositoryFragment target = this.target;
    // A second unbind finds target already null and throws, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.coursesView = null;
  }
}
