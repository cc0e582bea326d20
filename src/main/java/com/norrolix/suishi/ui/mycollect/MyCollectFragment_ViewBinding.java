/*
 * Looks up the four views MyCollectFragment marks with @BindView in the inflated layout and
 * assigns them to the fragment's fields; unbind clears those fields again. findRequiredViewAsType
 * throws with the field name in its message when an id is missing or has the wrong type, so the
 * layout and the fields must agree.
 */
package com.norrolix.suishi.ui.mycollect;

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

public class MyCollectFragment_ViewBinding implements Unbinder {
  private MyCollectFragment target;

  @UiThread
  public MyCollectFragment_ViewBinding(MyCollectFragment target, View source) {
    this.target = target;

    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.collectView = Utils.findRequiredViewAsType(source, R.id.collect_list, "field 'collectView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCollectFragment target = this.target;
    // target is nulled on the first unbind, so a second call fails here rather than clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.collectView = null;
    target.toolbar = null;
    target.toolbarTitle = null;
  }
}
