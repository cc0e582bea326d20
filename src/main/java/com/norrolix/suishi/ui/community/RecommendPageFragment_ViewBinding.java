/*
 * Connects RecommendPageFragment to its layout: the constructor finds each required view by id,
 * stores it in the fragment's fields and routes clicks on discover_layout to communityRepertory
 * through a debouncing listener. unbind reverses this and may be called only once.
 */
package com.norrolix.suishi.ui.community;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

public class RecommendPageFragment_ViewBinding implements Unbinder {
  private RecommendPageFragment target;

  /**
   * Kept so unbind can detach the click listener from the discover view.
   */
  private View view7f0800df;

  @UiThread
  public RecommendPageFragment_ViewBinding(final RecommendPageFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is missing or has
    // the wrong type.
    target.communityView = Utils.findRequiredViewAsType(source, R.id.community_list, "field 'communityView'", RecyclerView.class);
    target.contentsView = Utils.findRequiredViewAsType(source, R.id.contents_list, "field 'contentsView'", RecyclerView.class);
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.defaultPage = Utils.findRequiredViewAsType(source, R.id.default_layout, "field 'defaultPage'", RelativeLayout.class);
    target.lineView = Utils.findRequiredView(source, R.id.space_line, "field 'lineView'");
    view = Utils.findRequiredView(source, R.id.discover_layout, "method 'communityRepertory'");
    view7f0800df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.communityRepertory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendPageFragment target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.communityView = null;
    target.contentsView = null;
    target.pullToRefreshLayout = null;
    target.defaultPage = null;
    target.lineView = null;

    // Detaching the listener drops its reference to the fragment, so the view no longer holds it.
    view7f0800df.setOnClickListener(null);
    view7f0800df = null;
  }
}
