/*
 * Wires a FootAdapter.ViewHolder to its row layout. The constructor looks up each required view by
 * id, checks it against the field type and assigns it. It also attaches a debounced click listener
 * on foot_layout that calls toPostDetail. unbind reverses all of this by nulling the fields and
 * detaching the listener, and it may run only once.
 */
package com.norrolix.suishi.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class FootAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FootAdapter.ViewHolder target;

  private View footprintLayoutView;

  @UiThread
  public FootAdapter$ViewHolder_ViewBinding(final FootAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description if the id is missing or the
    // view has the wrong type.
    target.lineupView = Utils.findRequiredViewAsType(source, R.id.line_up, "field 'lineupView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.pictureView = Utils.findRequiredViewAsType(source, R.id.picture, "field 'pictureView'", ImageView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateView'", TextView.class);
    // The same view serves as both a field and the click source, so it is also kept in
    // footprintLayoutView for unbind.
    view = Utils.findRequiredView(source, R.id.foot_layout, "field 'footprintLayout' and method 'toPostDetail'");
    target.footprintLayout = view;
    footprintLayoutView = view;
    // A DebouncingOnClickListener drops clicks that come right after an earlier one, so a quick
    // double tap opens the detail page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPostDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FootAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineupView = null;
    target.titleView = null;
    target.pictureView = null;
    target.timeView = null;
    target.dateView = null;
    target.footprintLayout = null;

    // Removing the listener drops the reference to target that the anonymous listener holds.
    footprintLayoutView.setOnClickListener(null);
    footprintLayoutView = null;
  }
}
