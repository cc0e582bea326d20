/*
 * Binds the fragment's annotated fields to views found in the root view and wires two debounced
 * click listeners to discover and cancelSearch. unbind reverses this, nulling each field and
 * detaching the listeners, and may run only once per binding.
 */
package com.norrolix.suishi.ui.discovercommunityrepertory;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.norrolix.suishi.R;

public class DiscoverCommunityRepertoryFragment_ViewBinding implements Unbinder {
  private DiscoverCommunityRepertoryFragment target;

  /**
   * Kept only so unbind can remove the click listener that calls discover.
   */
  private View view7f0800de;

  /**
   * Kept only so unbind can remove the click listener that calls cancelSearch.
   */
  private View view7f08006c;

  @UiThread
  public DiscoverCommunityRepertoryFragment_ViewBinding(
      final DiscoverCommunityRepertoryFragment target, View source) {
    this.target = target;

    // Each required lookup fails at once with the named field or method if the id is missing or
    // has the wrong type.
    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPager'", ViewPager.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.discoverLayout = Utils.findRequiredViewAsType(source, R.id.discover_layout, "field 'discoverLayout'", RelativeLayout.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", RelativeLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.anto_search_box, "field 'searchView'", AutoCompleteTextView.class);
    target.boardLayout = Utils.findRequiredViewAsType(source, R.id.board_layout, "field 'boardLayout'", LinearLayout.class);
    target.searchResultLayout = Utils.findRequiredView(source, R.id.sr_layout, "field 'searchResultLayout'");
    target.defaultPageLayout = Utils.findRequiredViewAsType(source, R.id.default_page_layout, "field 'defaultPageLayout'", LinearLayout.class);
    target.communityPageView = Utils.findRequiredViewAsType(source, R.id.rc_list, "field 'communityPageView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.discover, "method 'discover'");
    view7f0800de = view;
    // Debouncing drops extra clicks that arrive just after one has been handled, so a double tap
    // does not open search twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.discover();
      }
    });
    view = Utils.findRequiredView(source, R.id.canel_search, "method 'cancelSearch'");
    view7f08006c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverCommunityRepertoryFragment target = this.target;
    // Clearing target first makes a second unbind throw rather than run again on nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.titleView = null;
    target.discoverLayout = null;
    target.searchLayout = null;
    target.searchView = null;
    target.boardLayout = null;
    target.searchResultLayout = null;
    target.defaultPageLayout = null;
    target.communityPageView = null;
    target.toolbar = null;

    // Detaching the listeners drops their references to the fragment, so the views cannot call
    // into it after unbinding.
    view7f0800de.setOnClickListener(null);
    view7f0800de = null;
    view7f08006c.setOnClickListener(null);
    view7f08006c = null;
  }
}
