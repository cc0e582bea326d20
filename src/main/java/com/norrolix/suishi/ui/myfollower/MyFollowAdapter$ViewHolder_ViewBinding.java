/*
 * Binds and releases the four views of a follow-list row holder. The constructor looks up each
 * view by id in the row's view and stores it in the holder's field, and it fails if a required
 * view is missing or has another type. unbind clears its own reference first, so a second call
 * throws. It then nulls the holder's fields so they no longer keep the views.
 */
package com.norrolix.suishi.ui.myfollower;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyFollowAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyFollowAdapter.ViewHolder target;

  @UiThread
  public MyFollowAdapter$ViewHolder_ViewBinding(MyFollowAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", CircleImageView.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentView'", TextView.class);
    target.cancelFollowView = Utils.findRequiredViewAsType(source, R.id.cancel_follow, "field 'cancelFollowView'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFollowAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nicknameView = null;
    target.headView = null;
    target.commentView = null;
    target.cancelFollowView = null;
  }
}
