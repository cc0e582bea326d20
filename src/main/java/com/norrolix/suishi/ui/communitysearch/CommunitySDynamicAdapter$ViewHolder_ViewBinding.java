/*
 * Wires a search-result row's ViewHolder to its views. Eight fields are filled from the row
 * layout, and four of those views (avatar, text, collect and like) get click listeners that call
 * the holder's toPersonCenter, toFollowDetail, collectClick and likeClick. Each clickable view is
 * also kept in its own field so that unbind can detach its listener after nulling the holder's
 * fields.
 */
package com.norrolix.suishi.ui.communitysearch;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.control.NestGridView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommunitySDynamicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunitySDynamicAdapter.ViewHolder target;

  /**
   * Kept so unbind can remove the avatar's listener; the other three click-view fields do the same
   * for their views.
   */
  private View headClickView;

  private View descClickView;

  private View collectClickView;

  private View thumbsUpClickView;

  @UiThread
  public CommunitySDynamicAdapter$ViewHolder_ViewBinding(CommunitySDynamicAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the row layout, and castView throws when
    // the view is not a CircleImageView, so a mismatched layout fails at bind time.
    view = Utils.findRequiredView(source, R.id.head, "field 'headView' and method 'toPersonCenter'");
    target.headView = Utils.castView(view, R.id.head, "field 'headView'", CircleImageView.class);
    headClickView = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it on its
    // next message, so a quick double tap runs toPersonCenter only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPersonCenter();
      }
    });
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
    target.sloganView = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'sloganView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.desc, "field 'contentView' and method 'toFollowDetail'");
    target.contentView = Utils.castView(view, R.id.desc, "field 'contentView'", TextView.class);
    descClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFollowDetail();
      }
    });
    target.pictureGrid = Utils.findRequiredViewAsType(source, R.id.picture_gridview, "field 'pictureGrid'", NestGridView.class);
    view = Utils.findRequiredView(source, R.id.collect_button, "field 'collectButton' and method 'collectClick'");
    target.collectButton = Utils.castView(view, R.id.collect_button, "field 'collectButton'", Button.class);
    collectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbs_up_button, "field 'thumbsupButton' and method 'likeClick'");
    target.thumbsupButton = Utils.castView(view, R.id.thumbs_up_button, "field 'thumbsupButton'", Button.class);
    thumbsUpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeClick();
      }
    });
    target.personNumButton = Utils.findRequiredViewAsType(source, R.id.persons_button, "field 'personNumButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunitySDynamicAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.nicknameView = null;
    target.sloganView = null;
    target.contentView = null;
    target.pictureGrid = null;
    target.collectButton = null;
    target.thumbsupButton = null;
    target.personNumButton = null;

    // Removing the listeners stops the views from referencing the anonymous classes, which hold
    // the holder through target.
    headClickView.setOnClickListener(null);
    headClickView = null;
    descClickView.setOnClickListener(null);
    descClickView = null;
    collectClickView.setOnClickListener(null);
    collectClickView = null;
    thumbsUpClickView.setOnClickListener(null);
    thumbsUpClickView = null;
  }
}
