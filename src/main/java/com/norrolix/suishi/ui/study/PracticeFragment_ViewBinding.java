/*
 * Wires a PracticeFragment's view fields and two click handlers to views looked up by id inside a
 * source view, and later clears them again. The constructor fills each field with its required
 * view, casting it where the field has a specific type. It also installs debouncing click
 * listeners that forward to the fragment's checkin and enterTeam methods. unbind undoes this by
 * nulling the fragment's fields and detaching both listeners, and it may run only once for each
 * binding.
 */
package com.norrolix.suishi.ui.study;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

public class PracticeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private PracticeFragment target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View checkinButtonView;

  private View enterButtonView;

  @UiThread
  public PracticeFragment_ViewBinding(final PracticeFragment target, View source) {
    this.target = target;

    // Reused for the two views that need both a typed field and a click listener from a single
    // lookup.
    View view;
    target.teamEnterPage = Utils.findRequiredView(source, R.id.team_enter, "field 'teamEnterPage'");
    target.teamHallPage = Utils.findRequiredView(source, R.id.team_hall, "field 'teamHallPage'");
    // One lookup serves both the Button field and the checkin handler; castView then checks that
    // the view is a Button.
    view = Utils.findRequiredView(source, R.id.clock_in, "field 'checkinView' and method 'checkin'");
    target.checkinView = Utils.castView(view, R.id.clock_in, "field 'checkinView'", Button.class);
    checkinButtonView = view;
    // The debouncing listener filters rapid repeated taps, so a burst of clicks does not run
    // checkin several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkin();
      }
    });
    target.copywritingView = Utils.findRequiredViewAsType(source, R.id.copywriting, "field 'copywritingView'", TextView.class);
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.membersView = Utils.findRequiredViewAsType(source, R.id.my_member_list, "field 'membersView'", RecyclerView.class);
    target.gcView = Utils.findRequiredViewAsType(source, R.id.group_course_list, "field 'gcView'", RecyclerView.class);
    target.teamNameView = Utils.findRequiredViewAsType(source, R.id.team_title, "field 'teamNameView'", TextView.class);
    target.teamScoreView = Utils.findRequiredViewAsType(source, R.id.team_score, "field 'teamScoreView'", TextView.class);
    target.memberLayout = Utils.findRequiredView(source, R.id.members_layout, "field 'memberLayout'");
    target.teamLayout = Utils.findRequiredView(source, R.id.team_layout, "field 'teamLayout'");
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelView'", TextView.class);
    target.scoreTitleView = Utils.findRequiredViewAsType(source, R.id.score_title, "field 'scoreTitleView'", TextView.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreView'", TextView.class);
    target.studyDaysTitleView = Utils.findRequiredViewAsType(source, R.id.study_days_title, "field 'studyDaysTitleView'", TextView.class);
    target.studyDaysView = Utils.findRequiredViewAsType(source, R.id.study_days, "field 'studyDaysView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.enter, "field 'enterView' and method 'enterTeam'");
    target.enterView = Utils.castView(view, R.id.enter, "field 'enterView'", Button.class);
    enterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike checkin, enterTeam receives the clicked view.
        target.enterTeam(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before the fields are cleared, so a
    // second unbind call throws instead of clearing twice.
    PracticeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teamEnterPage = null;
    target.teamHallPage = null;
    target.checkinView = null;
    target.copywritingView = null;
    target.pullToRefreshLayout = null;
    target.membersView = null;
    target.gcView = null;
    target.teamNameView = null;
    target.teamScoreView = null;
    target.memberLayout = null;
    target.teamLayout = null;
    target.levelView = null;
    target.scoreTitleView = null;
    target.scoreView = null;
    target.studyDaysTitleView = null;
    target.studyDaysView = null;
    target.enterView = null;

    // The anonymous listeners capture the fragment, so they are detached here to stop the views
    // from keeping it reachable.
    checkinButtonView.setOnClickListener(null);
    checkinButtonView = null;
    enterButtonView.setOnClickListener(null);
    enterButtonView = null;
  }
}
