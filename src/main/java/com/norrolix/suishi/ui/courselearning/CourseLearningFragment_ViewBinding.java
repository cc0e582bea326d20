/*
 * Connects the views of the course learning layout to the fields of a CourseLearningFragment, and
 * attaches the fragment's readlyExamine and payCourse handlers to two clickable views. The
 * constructor finds each view by id under the given source view and casts it to the field's type,
 * so a missing view or a view of the wrong type stops the binding with an exception. The two
 * clickable views are also kept in this object so that unbind can detach their listeners later.
 * unbind clears every field it set and works only once, since a second call finds no target and
 * throws.
 */
package com.norrolix.suishi.ui.courselearning;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

public class CourseLearningFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; it stays set until unbind, and null afterwards marks
   * the binding as already cleared.
   */
  private CourseLearningFragment target;

  /**
   * The readly_examine view, kept here only so unbind can remove the click listener set on it.
   */
  private View view7f080213;

  /**
   * The pay_area view, kept here only so unbind can remove the click listener set on it.
   */
  private View view7f0801e3;

  @UiThread
  public CourseLearningFragment_ViewBinding(final CourseLearningFragment target, View source) {
    this.target = target;

    View view;
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.courseLearnView = Utils.findRequiredViewAsType(source, R.id.course_learn_list, "field 'courseLearnView'", RecyclerView.class);
    // Finding and casting are split so that the same view can go into the target field and also
    // into view7f080213 for listener removal; the description names both the field and the method,
    // for use in the error message.
    view = Utils.findRequiredView(source, R.id.readly_examine, "field 'readlyView' and method 'readlyExamine'");
    target.readlyView = Utils.castView(view, R.id.readly_examine, "field 'readlyView'", Button.class);
    view7f080213 = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap triggers readlyExamine
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.readlyExamine();
      }
    });
    target.coverView = Utils.findRequiredViewAsType(source, R.id.head, "field 'coverView'", ImageView.class);
    target.courseNameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'courseNameView'", TextView.class);
    target.courseDescView = Utils.findRequiredViewAsType(source, R.id.comment, "field 'courseDescView'", TextView.class);
    target.participantsView = Utils.findRequiredViewAsType(source, R.id.notice, "field 'participantsView'", TextView.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreView'", Button.class);
    // Binds the same way as readly_examine: the pay area is both a field and the trigger for
    // payCourse.
    view = Utils.findRequiredView(source, R.id.pay_area, "field 'mPayRl' and method 'payCourse'");
    target.mPayRl = Utils.castView(view, R.id.pay_area, "field 'mPayRl'", RelativeLayout.class);
    view7f0801e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payCourse();
      }
    });
    target.dicountPriceTv = Utils.findRequiredViewAsType(source, R.id.dicount_price, "field 'dicountPriceTv'", TextView.class);
    target.coursePriceTv = Utils.findRequiredViewAsType(source, R.id.course_price, "field 'coursePriceTv'", TextView.class);
    // coursePriceLineView is a plain View, so it needs no cast.
    target.coursePriceLineView = Utils.findRequiredView(source, R.id.course_price_line, "field 'coursePriceLineView'");
    target.mRawPriceRl = Utils.findRequiredViewAsType(source, R.id.raw_price_area, "field 'mRawPriceRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseLearningFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later call fails at the check
    // above.
    this.target = null;

    target.pullToRefreshLayout = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.courseLearnView = null;
    target.readlyView = null;
    target.coverView = null;
    target.courseNameView = null;
    target.courseDescView = null;
    target.participantsView = null;
    target.scoreView = null;
    target.mPayRl = null;
    target.dicountPriceTv = null;
    target.coursePriceTv = null;
    target.coursePriceLineView = null;
    target.mRawPriceRl = null;

    // The anonymous listeners hold the fragment, so removing them stops the views from keeping it
    // reachable after unbind.
    view7f080213.setOnClickListener(null);
    view7f080213 = null;
    view7f0801e3.setOnClickListener(null);
    view7f0801e3 = null;
  }
}
