/*
 * Binds a CommnityDetailFragment to the views in a layout root. The constructor looks up each
 * required view by id, stores it in the fragment's fields, and attaches debounced click listeners
 * that call the fragment's joinCommunity, toUsersCommunity and publish methods. The three
 * clickable views are also kept here so that unbind can detach their listeners after nulling the
 * fragment's view fields. unbind may run once per binding; a second call throws.
 */
package com.norrolix.suishi.ui.commnitydetail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

public class CommnityDetailFragment_ViewBinding implements Unbinder {
  private CommnityDetailFragment target;

  /**
   * Held only so unbind can remove the listener. The listener captures the fragment, so leaving it
   * attached would keep the fragment reachable from the view.
   */
  private View addClickView;

  private View moreWrapView;

  private View publishView;

  @UiThread
  public CommnityDetailFragment_ViewBinding(final CommnityDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, and the quoted
    // text names the field in that error.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.communityView = Utils.findRequiredViewAsType(source, R.id.community_list, "field 'communityView'", RecyclerView.class);
    target.communityDetailView = Utils.findRequiredViewAsType(source, R.id.community_detail_list, "field 'communityDetailView'", RecyclerView.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", ImageView.class);
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentView'", TextView.class);
    target.numberOfPeopleView = Utils.findRequiredViewAsType(source, R.id.join_people, "field 'numberOfPeopleView'", TextView.class);
    // One lookup serves both the addView field and its click handler, so the view is found untyped
    // and then cast.
    view = Utils.findRequiredView(source, R.id.add, "field 'addView' and method 'joinCommunity'");
    target.addView = Utils.castView(view, R.id.add, "field 'addView'", Button.class);
    addClickView = view;
    // The debouncing listener ignores further clicks that arrive before the first has been handled
    // on the main thread, so a rapid double tap does not call joinCommunity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinCommunity();
      }
    });
    target.headLayout = Utils.findRequiredView(source, R.id.community_layout, "field 'headLayout'");
    view = Utils.findRequiredView(source, R.id.more_wrap, "method 'toUsersCommunity'");
    moreWrapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toUsersCommunity();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish, "method 'publish'");
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommnityDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the views makes a second unbind fail on the check above instead of
    // touching already-null fields.
    this.target = null;

    target.pullToRefreshLayout = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.communityView = null;
    target.communityDetailView = null;
    target.headView = null;
    target.nicknameView = null;
    target.commentView = null;
    target.numberOfPeopleView = null;
    target.addView = null;
    target.headLayout = null;

    addClickView.setOnClickListener(null);
    addClickView = null;
    moreWrapView.setOnClickListener(null);
    moreWrapView = null;
    publishView.setOnClickListener(null);
    publishView = null;
  }
}
