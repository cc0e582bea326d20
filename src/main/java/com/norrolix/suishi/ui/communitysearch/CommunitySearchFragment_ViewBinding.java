/*
 * Binds each of the fragment's @BindView fields to the view with its id in the given root, and
 * sends clicks on R.id.search to target.search(). Every lookup throws at once if its id is missing
 * or its view has the wrong type. unbind sets every bound field to null and removes the click
 * listener, and it may run only once per binding.
 */
package com.norrolix.suishi.ui.communitysearch;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

public class CommunitySearchFragment_ViewBinding implements Unbinder {
  private CommunitySearchFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View searchButton;

  @UiThread
  public CommunitySearchFragment_ViewBinding(CommunitySearchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted field name is only used in that error message.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.communityTitleView = Utils.findRequiredViewAsType(source, R.id.c_title, "field 'communityTitleView'", TextView.class);
    target.userTitleView = Utils.findRequiredViewAsType(source, R.id.user_title, "field 'userTitleView'", TextView.class);
    target.communityView = Utils.findRequiredViewAsType(source, R.id.c_list, "field 'communityView'", RecyclerView.class);
    target.userView = Utils.findRequiredViewAsType(source, R.id.user_list, "field 'userView'", RecyclerView.class);
    target.dynamicView = Utils.findRequiredViewAsType(source, R.id.dynamic_list, "field 'dynamicView'", RecyclerView.class);
    target.searchTextView = Utils.findRequiredViewAsType(source, R.id.anto_search_box, "field 'searchTextView'", AutoCompleteTextView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'flowLayout'", RelativeLayout.class);
    // Fields declared as plain View need no cast, so findRequiredView is enough.
    target.searchLayout = Utils.findRequiredView(source, R.id.search_result_layout, "field 'searchLayout'");
    target.communityLayout = Utils.findRequiredView(source, R.id.community_container, "field 'communityLayout'");
    target.userLayout = Utils.findRequiredView(source, R.id.user_container, "field 'userLayout'");
    target.recentFlow = Utils.findRequiredViewAsType(source, R.id.recent_flow, "field 'recentFlow'", FlowLayout.class);
    searchButton = Utils.findRequiredView(source, R.id.search, "method 'search'");
    // Butter Knife's debouncing listener drops rapid repeated clicks, so a quick double tap starts
    // only one search.
    searchButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunitySearchFragment target = this.target;
    // A second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the guard above holds on any later call.
    this.target = null;

    target.pullToRefreshLayout = null;
    target.toolbar = null;
    target.communityTitleView = null;
    target.userTitleView = null;
    target.communityView = null;
    target.userView = null;
    target.dynamicView = null;
    target.searchTextView = null;
    target.flowLayout = null;
    target.searchLayout = null;
    target.communityLayout = null;
    target.userLayout = null;
    target.recentFlow = null;

    // Removing the listener stops the button from keeping a reference to the target through the
    // click handler.
    searchButton.setOnClickListener(null);
    searchButton = null;
  }
}
