/*
 * Binds and unbinds the views of GroupCourseAdapter.ViewHolder. ButterKnife.bind in the holder's
 * constructor runs this constructor, which finds each required view in the row and assigns it to
 * the matching holder field.
 */
package com.norrolix.suishi.ui.study;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class GroupCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupCourseAdapter.ViewHolder target;

  @UiThread
  public GroupCourseAdapter$ViewHolder_ViewBinding(GroupCourseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type, so
    // gc_item must hold all six ids with these view types.
    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nameView'", TextView.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentView'", TextView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusView'", ImageView.class);
    target.scoreTv = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreTv'", TextView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCourseAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the holder's references are dropped; the views themselves are left untouched.
    target.headView = null;
    target.nameView = null;
    target.commentView = null;
    target.statusView = null;
    target.scoreTv = null;
    target.submit = null;
  }
}
