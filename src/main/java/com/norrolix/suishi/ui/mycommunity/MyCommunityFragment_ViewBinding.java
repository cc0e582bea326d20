/*
 * Looks up the toolbar, its title view, the community RecyclerView and the refresh layout in
 * MyCommunityFragment's inflated layout and assigns them to the fragment's @BindView fields;
 * unbind sets them back to null. findRequiredViewAsType throws with the field name in its message
 * if an id is missing or the view has another type.
 */
package com.norrolix.suishi.ui.mycommunity;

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

public class MyCommunityFragment_ViewBinding implements Unbinder {
  private MyCommunityFragment target;

  @UiThread
  public MyCommunityFragment_ViewBinding(MyCommunityFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.communityView = Utils.findRequiredViewAsType(source, R.id.community_list, "field 'communityView'", RecyclerView.class);
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCommunityFragment target = this.target;
    // target is nulled on the first unbind, so calling unbind again throws instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.communityView = null;
    target.pullToRefreshLayout = null;
  }
}
