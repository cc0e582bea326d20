/*
 * Connects a CommunityDetailAdapter.ViewHolder to the views of its inflated item layout. The
 * constructor looks up each required view by id and stores it in the holder's fields. It also
 * attaches click listeners that call the holder's sharedClick and toFollowDetail. unbind later
 * reverses all of this. The two views that carry listeners are kept in fields here so that unbind
 * can detach them, and unbind may run only once per instance.
 */
package com.norrolix.suishi.ui.commnitydetail;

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

public class CommunityDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunityDetailAdapter.ViewHolder target;

  /**
   * The shared button view, kept so that unbind can remove its listener; the same view is also
   * stored in the holder's sharedButton field.
   */
  private View sharedClickView;

  /**
   * The detail layout has a click handler but no holder field, so this is the only reference to
   * it.
   */
  private View detailLayoutView;

  @UiThread
  public CommunityDetailAdapter$ViewHolder_ViewBinding(CommunityDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.collectButton = Utils.findRequiredViewAsType(source, R.id.collect_button, "field 'collectButton'", Button.class);
    target.thumbsupButton = Utils.findRequiredViewAsType(source, R.id.thumbs_up_button, "field 'thumbsupButton'", Button.class);
    target.personNumButton = Utils.findRequiredViewAsType(source, R.id.persons_button, "field 'personNumButton'", Button.class);
    // A single lookup serves both the sharedButton field and the sharedClick listener, and the
    // description string names both uses for the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.shared_button, "field 'sharedButton' and method 'sharedClick'");
    target.sharedButton = Utils.castView(view, R.id.shared_button, "field 'sharedButton'", Button.class);
    sharedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharedClick();
      }
    });
    target.pictureGrid = Utils.findRequiredViewAsType(source, R.id.picture_gridview, "field 'pictureGrid'", NestGridView.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", CircleImageView.class);
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
    target.sloganView = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'sloganView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'contentView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.detail_layout, "method 'toFollowDetail'");
    detailLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFollowDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityDetailAdapter.ViewHolder target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectButton = null;
    target.thumbsupButton = null;
    target.personNumButton = null;
    target.sharedButton = null;
    target.pictureGrid = null;
    target.headView = null;
    target.nicknameView = null;
    target.sloganView = null;
    target.contentView = null;

    // Removing the listeners stops the views from keeping the holder reachable through the
    // anonymous listener classes.
    sharedClickView.setOnClickListener(null);
    sharedClickView = null;
    detailLayoutView.setOnClickListener(null);
    detailLayoutView = null;
  }
}
