/*
 * Connects a CommunityRecyView2Adapter.ViewHolder to its view. The view with id head is stored as
 * the holder's CircleImageView and also gets a debounced click listener that calls
 * toUsersCommunity. unbind may run only once; it nulls the field, removes the listener and drops
 * the holder reference.
 */
package com.norrolix.suishi.ui.community;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommunityRecyView2Adapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunityRecyView2Adapter.ViewHolder target;

  private View headClickView;

  @UiThread
  public CommunityRecyView2Adapter$ViewHolder_ViewBinding(final CommunityRecyView2Adapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.head, "field 'headView' and method 'toUsersCommunity'");
    // castView checks the type of the view already found, so one lookup serves both the field and
    // the click.
    target.headView = Utils.castView(view, R.id.head, "field 'headView'", CircleImageView.class);
    headClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toUsersCommunity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityRecyView2Adapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;

    headClickView.setOnClickListener(null);
    headClickView = null;
  }
}
