/*
 * Binds FootprintFragment's view fields to the inflated layout. The constructor looks up each
 * required id, checks it against the field type and assigns it, and unbind nulls the fields again.
 * ButterKnife.bind in onCreateView creates the binding, and after unbind the fragment's view
 * fields stay null until the next bind.
 */
package com.norrolix.suishi.ui.me;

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

public class FootprintFragment_ViewBinding implements Unbinder {
  private FootprintFragment target;

  @UiThread
  public FootprintFragment_ViewBinding(FootprintFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing from the layout or the
    // view has the wrong type.
    target.footprintView = Utils.findRequiredViewAsType(source, R.id.foot_list, "field 'footprintView'", RecyclerView.class);
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // defaultLayout stays a plain View because the fragment only toggles its visibility and looks
    // up its slogan child.
    target.defaultLayout = Utils.findRequiredView(source, R.id.default_layout, "field 'defaultLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FootprintFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footprintView = null;
    target.pullToRefreshLayout = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.defaultLayout = null;
  }
}
