/*
 * Binds and releases the fragment's four views: the pull-to-refresh layout, the list, the toolbar
 * and its title. The constructor finds each view by id in the fragment's root view and assigns it
 * to the fragment's field, and it fails if a required view is missing or has the wrong type.
 * unbind drops its own reference before nulling the fields, so calling it twice throws instead of
 * clearing twice.
 */
package com.norrolix.suishi.ui.myfollower;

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

public class MyFollowFragment_ViewBinding implements Unbinder {
  private MyFollowFragment target;

  @UiThread
  public MyFollowFragment_ViewBinding(MyFollowFragment target, View source) {
    this.target = target;

    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.followView = Utils.findRequiredViewAsType(source, R.id.my_follow_list, "field 'followView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFollowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.followView = null;
    target.toolbar = null;
    target.toolbarTitle = null;
  }
}
