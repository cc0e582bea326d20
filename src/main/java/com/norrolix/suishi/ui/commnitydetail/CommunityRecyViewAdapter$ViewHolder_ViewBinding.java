/*
 * Connects a CommunityRecyViewAdapter.ViewHolder to its item layout. The constructor finds the
 * required head image and user name views by id and stores them in the holder, and unbind sets
 * both fields to null. A second unbind call throws IllegalStateException, because the first call
 * clears target.
 */
package com.norrolix.suishi.ui.commnitydetail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommunityRecyViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunityRecyViewAdapter.ViewHolder target;

  @UiThread
  public CommunityRecyViewAdapter$ViewHolder_ViewBinding(CommunityRecyViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", CircleImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'nameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityRecyViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.nameView = null;
  }
}
