/*
 * Binds the fragment's eight view fields and the cancel-search click to views found under a given
 * root, and undoes all of it in unbind. The constructor must run before the fragment uses any of
 * those fields. unbind can succeed only once, and it detaches the click listener before dropping
 * the view reference.
 */
package com.norrolix.suishi.ui.selectcommunityrepertory;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

public class SelectCommunityRepertoryFragment_ViewBinding implements Unbinder {
  private SelectCommunityRepertoryFragment target;

  /**
   * Holds the cancel-search view so that unbind can remove the listener set on it.
   */
  private View view7f08006b;

  @UiThread
  public SelectCommunityRepertoryFragment_ViewBinding(
      final SelectCommunityRepertoryFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.recentListView = Utils.findRequiredViewAsType(source, R.id.rc_list, "field 'recentListView'", RecyclerView.class);
    target.searchResultListView = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResultListView'", RecyclerView.class);
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.anto_search_box, "field 'searchBox'", AutoCompleteTextView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_result_layout, "field 'searchLayout'", LinearLayout.class);
    target.defaultPageLayout = Utils.findRequiredViewAsType(source, R.id.default_page_layout, "field 'defaultPageLayout'", LinearLayout.class);
    // home_page is bound as a plain View, so no type check is made on it.
    target.homeLayout = Utils.findRequiredView(source, R.id.home_page, "field 'homeLayout'");
    view7f08006b = Utils.findRequiredView(source, R.id.cancel_search, "method 'cancelSearch'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap calls
    // cancelSearch only once.
    view7f08006b.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCommunityRepertoryFragment target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pullToRefreshLayout = null;
    target.recentListView = null;
    target.searchResultListView = null;
    target.searchBox = null;
    target.searchLayout = null;
    target.defaultPageLayout = null;
    target.homeLayout = null;

    // The listener is removed before the view reference is dropped, so the view no longer reaches
    // the fragment through it.
    view7f08006b.setOnClickListener(null);
    view7f08006b = null;
  }
}
