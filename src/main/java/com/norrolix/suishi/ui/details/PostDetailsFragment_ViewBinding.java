/*
 * Binds the fragment's views by id into its fields and attaches debounced click listeners that
 * call its msg, collect, share and follow handlers. The constructor does all lookups at once, and
 * unbind reverses them by clearing the fields and removing the listeners. The follow view gets
 * only a listener here; the fragment finds and stores that view itself in init.
 */
package com.norrolix.suishi.ui.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

public class PostDetailsFragment_ViewBinding implements Unbinder {
  private PostDetailsFragment target;

  /**
   * Kept so unbind can remove the listeners set on these views.
   */
  private View msgClickView;
  private View collectClickView;
  private View shareClickView;
  private View followClickView;

  /**
   * Each required lookup throws if source has no view with the id or the view has the wrong type,
   * and the error message names the field or method involved.
   */
  @UiThread
  public PostDetailsFragment_ViewBinding(final PostDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.msg, "field 'msgView' and method 'onMsgClick'");
    target.msgView = Utils.castView(view, R.id.msg, "field 'msgView'", ImageView.class);
    msgClickView = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a double tap
    // reaches onMsgClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMsgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.collect, "field 'collectView' and method 'onCollectClick'");
    target.collectView = Utils.castView(view, R.id.collect, "field 'collectView'", ImageView.class);
    collectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'shareView' and method 'onSharedClick'");
    target.shareView = Utils.castView(view, R.id.share, "field 'shareView'", ImageView.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSharedClick();
      }
    });
    target.newTitleView = Utils.findRequiredViewAsType(source, R.id.new_comment_text, "field 'newTitleView'", TextView.class);
    target.wonderfulTitleView = Utils.findRequiredViewAsType(source, R.id.wonderful_comment_text, "field 'wonderfulTitleView'", TextView.class);
    // Only the click listener is attached here; the fragment's follow field is assigned separately
    // in init.
    view = Utils.findRequiredView(source, R.id.follow, "method 'followClick'");
    followClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followClick();
      }
    });
  }

  /**
   * target is cleared first, so a second call throws. Afterwards every bound field on the fragment
   * is null.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.msgView = null;
    target.collectView = null;
    target.shareView = null;
    target.newTitleView = null;
    target.wonderfulTitleView = null;

    msgClickView.setOnClickListener(null);
    msgClickView = null;
    collectClickView.setOnClickListener(null);
    collectClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    followClickView.setOnClickListener(null);
    followClickView = null;
  }
}
