/*
 * Binds a StudyFragment's tab layout and pager fields to views in the source layout and sends
 * debounced clicks on the search view to onSearch. unbind clears those fields and the listener,
 * and throws if it is called a second time.
 */
package com.norrolix.suishi.ui.study;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.norrolix.suishi.R;

public class StudyFragment_ViewBinding implements Unbinder {
  private StudyFragment target;

  /**
   * Kept only so unbind can detach the click listener, because the fragment has no field for the
   * search view.
   */
  private View studySearchView;

  @UiThread
  public StudyFragment_ViewBinding(final StudyFragment target, View source) {
    this.target = target;

    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tableLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPager'", ViewPager.class);
    View view;
    // The search view is required, so a layout without R.id.study_search fails here with an
    // exception.
    view = Utils.findRequiredView(source, R.id.study_search, "method 'onSearch'");
    studySearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeat unbind reaches the exception above.
    this.target = null;

    target.tableLayout = null;
    target.viewPager = null;

    studySearchView.setOnClickListener(null);
    studySearchView = null;
  }
}
