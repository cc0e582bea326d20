/*
 * Wires a CommunitySResultAdapter.ViewHolder to the views of one result row. The constructor looks
 * up each required view by id in the source view, casts it to the field's type and stores it on
 * the holder, and routes taps on the join button to the holder's joinCommunity. unbind undoes this
 * by clearing the holder's fields and the button's listener; it works once, since a second call
 * finds the target already null and throws.
 */
package com.norrolix.suishi.ui.communitysearch;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class CommunitySResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunitySResultAdapter.ViewHolder target;

  /**
   * Keeps the join button so that unbind can still remove its click listener after the holder's
   * joinView field has been cleared.
   */
  private View joinButtonView;

  @UiThread
  public CommunitySResultAdapter$ViewHolder_ViewBinding(CommunitySResultAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", ImageView.class);
    // Looked up as a plain View because this one view feeds both the joinView field and the click
    // handler; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.join, "field 'joinView' and method 'joinCommunity'");
    target.joinView = Utils.castView(view, R.id.join, "field 'joinView'", Button.class);
    joinButtonView = view;
    // The debouncing listener ignores further taps until it is re-enabled on the main thread, so a
    // quick double tap sends one join or exit request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinCommunity();
      }
    });
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
    target.peopleView = Utils.findRequiredViewAsType(source, R.id.people, "field 'peopleView'", TextView.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunitySResultAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.joinView = null;
    target.nicknameView = null;
    target.peopleView = null;
    target.commentView = null;

    joinButtonView.setOnClickListener(null);
    joinButtonView = null;
  }
}
