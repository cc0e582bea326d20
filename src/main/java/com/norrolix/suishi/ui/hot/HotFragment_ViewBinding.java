/*
 * Fills HotFragment's list field and swipe-refresh field from the inflated root when constructed,
 * and sets them back to null on unbind.
 */
package com.norrolix.suishi.ui.hot;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

/**
 * Assigns the list and the swipe layout of HotFragment from the inflated root and clears them on
 * unbind.
 */
public class HotFragment_ViewBinding implements Unbinder {
  private HotFragment target;

  @UiThread
  public HotFragment_ViewBinding(HotFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the root or the view has another type; the exception
    // message names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
