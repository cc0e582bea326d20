/*
 * Connects a CommunityRPAdapter.ViewHolder's four view fields to the views of one item layout and
 * later clears them again. The constructor looks up each view by id and type. unbind drops the
 * holder reference and nulls the fields, and it can succeed only once.
 */
package com.norrolix.suishi.ui.selectcommunityrepertory;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class CommunityRPAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunityRPAdapter.ViewHolder target;

  @UiThread
  public CommunityRPAdapter$ViewHolder_ViewBinding(CommunityRPAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is not found or the view has another type, and the quoted field
    // name goes into that error message.
    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", ImageView.class);
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
    target.peopleView = Utils.findRequiredViewAsType(source, R.id.people, "field 'peopleView'", TextView.class);
    target.selectView = Utils.findRequiredViewAsType(source, R.id.select, "field 'selectView'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityRPAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.nicknameView = null;
    target.peopleView = null;
    target.selectView = null;
  }
}
