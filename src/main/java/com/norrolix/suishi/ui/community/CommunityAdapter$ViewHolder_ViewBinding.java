/*
 * Connects a CommunityAdapter.ViewHolder to its item view. The constructor finds the head image
 * and the community name views by id and fails if either is missing or has the wrong type. It
 * routes debounced clicks on the community view to toCommunityDetail. unbind undoes all of this
 * once by clearing the fields and the click listener.
 */
package com.norrolix.suishi.ui.community;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommunityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunityAdapter.ViewHolder target;

  private View communityClickView;

  @UiThread
  public CommunityAdapter$ViewHolder_ViewBinding(final CommunityAdapter.ViewHolder target, View source) {
    this.target = target;

    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", CircleImageView.class);
    target.communityView = Utils.findRequiredViewAsType(source, R.id.community_text, "field 'communityView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.community, "method 'toCommunityDetail'");
    communityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCommunityDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityAdapter.ViewHolder target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.communityView = null;

    // Removing the listener drops its reference to the holder, so the holder is not kept alive
    // after unbinding.
    communityClickView.setOnClickListener(null);
    communityClickView = null;
  }
}
