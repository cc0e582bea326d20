/*
 * Binds the four views of a CoursesAdapter row holder by id within the row view, failing with an
 * exception if any is missing or of the wrong type. It releases them in unbind, which throws if
 * called a second time.
 */
package com.norrolix.suishi.ui.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class CoursesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CoursesAdapter.ViewHolder target;

  @UiThread
  public CoursesAdapter$ViewHolder_ViewBinding(CoursesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nameView'", TextView.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentView'", TextView.class);
    target.noticeView = Utils.findRequiredViewAsType(source, R.id.notice, "field 'noticeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what lets a repeated unbind be detected.
    this.target = null;

    target.headView = null;
    target.nameView = null;
    target.commentView = null;
    target.noticeView = null;
  }
}
