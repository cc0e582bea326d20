/*
 * Binds MyCommunityAdapter.ViewHolder. It looks up one image view and three text views by id and
 * assigns them to the holder, then attaches a click listener to the root view that calls
 * goCommunityDetail. The root view is kept in a field only so unbind can remove that listener;
 * unbind also clears the holder's view fields.
 */
package com.norrolix.suishi.ui.mycommunity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class MyCommunityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyCommunityAdapter.ViewHolder target;

  private View rootView;

  @UiThread
  public MyCommunityAdapter$ViewHolder_ViewBinding(MyCommunityAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.communityImage = Utils.findRequiredViewAsType(source, R.id.community_image, "field 'communityImage'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'numberView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'descView'", TextView.class);
    // The message names the method, so a layout without R.id.root fails with an error that points
    // at goCommunityDetail.
    view = Utils.findRequiredView(source, R.id.root, "method 'goCommunityDetail'");
    rootView = view;
    // Butter Knife's debouncing listener wraps the click and forwards it to the holder's
    // goCommunityDetail.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goCommunityDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCommunityAdapter.ViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.communityImage = null;
    target.titleView = null;
    target.numberView = null;
    target.descView = null;

    // Removing the listener drops the anonymous class's reference to the holder before the root
    // view reference is released.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
