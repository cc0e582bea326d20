/*
 * Connects a SelfStudyFragment to the views of its inflated layout. The constructor looks up each
 * view by id in the given source view and stores it in a fragment field, checking its type. It
 * also sets debounced click listeners that call the fragment's checkin and addCourse methods.
 * unbind undoes all of this by nulling the fragment's fields and detaching both listeners, and it
 * may run only once per binding.
 */
package com.norrolix.suishi.ui.study;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

public class SelfStudyFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which uses null here to tell that the bindings were already cleared.
   */
  private SelfStudyFragment target;

  /**
   * Kept so unbind can remove the click listener from the clock-in view even after the fragment's
   * own field has been set to null.
   */
  private View clockInView;

  private View addCourseView;

  @UiThread
  public SelfStudyFragment_ViewBinding(final SelfStudyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.clock_in, "field 'checkinView' and method 'checkin'");
    target.checkinView = Utils.castView(view, R.id.clock_in, "field 'checkinView'", Button.class);
    clockInView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not call checkin
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.checkin();
      }
    });
    // findRequiredViewAsType does the lookup and the cast together and fails with the description
    // if the view is missing or of another class.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.myCourseView = Utils.findRequiredViewAsType(source, R.id.my_course_list, "field 'myCourseView'", RecyclerView.class);
    target.rcourseView = Utils.findRequiredViewAsType(source, R.id.open_course_list, "field 'rcourseView'", RecyclerView.class);
    target.myCTitle = Utils.findRequiredViewAsType(source, R.id.my_course_title, "field 'myCTitle'", TextView.class);
    target.openCourseTitle = Utils.findRequiredViewAsType(source, R.id.open_course_title, "field 'openCourseTitle'", TextView.class);
    // The add-course view is both stored as a field and given a click handler, so it is looked up
    // once and reused for both.
    view = Utils.findRequiredView(source, R.id.add_course, "field 'addCourseView' and method 'addCourse'");
    target.addCourseView = Utils.castView(view, R.id.add_course, "field 'addCourseView'", TextView.class);
    addCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addCourse();
      }
    });
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", TextView.class);
    target.scoreTitleView = Utils.findRequiredViewAsType(source, R.id.score_title, "field 'scoreTitleView'", TextView.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreView'", TextView.class);
    target.studyDaysTitleView = Utils.findRequiredViewAsType(source, R.id.study_days_title, "field 'studyDaysTitleView'", TextView.class);
    target.studyDaysView = Utils.findRequiredViewAsType(source, R.id.study_days, "field 'studyDaysView'", TextView.class);
    target.mAddCorseEmptyRl = Utils.findRequiredViewAsType(source, R.id.added_course_empty_area, "field 'mAddCorseEmptyRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfStudyFragment target = this.target;
    // A second unbind on the same binding ends here with an exception instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call reaches the exception above.
    this.target = null;

    target.checkinView = null;
    target.pullToRefreshLayout = null;
    target.myCourseView = null;
    target.rcourseView = null;
    target.myCTitle = null;
    target.openCourseTitle = null;
    target.addCourseView = null;
    target.levelView = null;
    target.scoreTitleView = null;
    target.scoreView = null;
    target.studyDaysTitleView = null;
    target.studyDaysView = null;
    target.mAddCorseEmptyRl = null;

    // Only the two clickable views had listeners set, so only they need detaching.
    clockInView.setOnClickListener(null);
    clockInView = null;
    addCourseView.setOnClickListener(null);
    addCourseView = null;
  }
}
