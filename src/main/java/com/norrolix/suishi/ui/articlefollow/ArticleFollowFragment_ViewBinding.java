/*
 * Butter Knife view binding for ArticleFollowFragment: the constructor looks up the
 * pull-to-refresh layout, the list and the empty-state layout in the source view and assigns them
 * into the fragment's fields. unbind nulls those fields and drops the target, so it may be called
 * only once.
 */
package com.norrolix.suishi.ui.articlefollow;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

public class ArticleFollowFragment_ViewBinding implements Unbinder {
  private ArticleFollowFragment target;

  @UiThread
  public ArticleFollowFragment_ViewBinding(ArticleFollowFragment target, View source) {
    this.target = target;

    // The required-view lookups throw when an id is missing from the layout, or, for the typed
    // ones, has the wrong class.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.articleView = Utils.findRequiredViewAsType(source, R.id.contents_list, "field 'articleView'", RecyclerView.class);
    target.defaultLayout = Utils.findRequiredView(source, R.id.default_layout, "field 'defaultLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleFollowFragment target = this.target;
    // A second unbind fails here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.articleView = null;
    target.defaultLayout = null;
  }
}
