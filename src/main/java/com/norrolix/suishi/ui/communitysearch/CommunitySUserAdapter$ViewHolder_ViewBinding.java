/*
 * Connects a CommunitySUserAdapter.ViewHolder to its row views. The constructor finds the avatar
 * and name views by id, casts them to CircleImageView and TextView, and puts a debouncing click
 * listener on the community view that calls toCommunityDetail. unbind clears both fields and that
 * listener, and throws if it is called a second time.
 */
package com.norrolix.suishi.ui.communitysearch;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommunitySUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunitySUserAdapter.ViewHolder target;

  /**
   * The clickable community view has no field on the holder, so this reference is kept only so
   * that unbind can remove its listener.
   */
  private View communityClickView;

  @UiThread
  public CommunitySUserAdapter$ViewHolder_ViewBinding(CommunitySUserAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", CircleImageView.class);
    target.communityView = Utils.findRequiredViewAsType(source, R.id.community_text, "field 'communityView'", TextView.class);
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
    CommunitySUserAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.communityView = null;

    communityClickView.setOnClickListener(null);
    communityClickView = null;
  }
}
