/*
 * Connects CommunityRepertoryFragment to its layout: the constructor finds the pull-to-refresh
 * container and the community RecyclerView under source and stores them in the fragment's fields,
 * and unbind clears them again. unbind may run once only, because it nulls target first.
 */
package com.norrolix.suishi.ui.communityrepertory;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

/**
 * Binds the fragment's annotated fields to views found under source, and clears them again in
 * unbind.
 */
public class CommunityRepertoryFragment_ViewBinding implements Unbinder {
  private CommunityRepertoryFragment target;

  @UiThread
  public CommunityRepertoryFragment_ViewBinding(CommunityRepertoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails here at bind time.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.communityView = Utils.findRequiredViewAsType(source, R.id.community_list, "field 'communityView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityRepertoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.communityView = null;
  }
}
