/*
 * Connects the ViewHolder's annotated fields and click methods to the views of one inflated row.
 * The constructor looks up each view by id, checks its type, assigns it to the holder and attaches
 * debounced click listeners that call the holder's methods. It keeps references to the clickable
 * views so unbind can remove those listeners and clear the holder's fields. unbind is allowed only
 * once.
 */
package com.norrolix.suishi.ui.community;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.control.NestGridView;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecommendContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards, which is how a second unbind is detected.
   */
  private RecommendContentAdapter.ViewHolder target;

  /**
   * The clickable views are kept only so unbind can detach their listeners.
   */
  private View sharedClickView;

  private View communityListClickView;

  private View headClickView;

  private View communityHeadLayoutView;

  private View detailLayoutView;

  @UiThread
  public RecommendContentAdapter$ViewHolder_ViewBinding(RecommendContentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout change surfaces here.
    target.collectButton = Utils.findRequiredViewAsType(source, R.id.collect_button, "field 'collectButton'", Button.class);
    target.thumbsupButton = Utils.findRequiredViewAsType(source, R.id.thumbs_up_button, "field 'thumbsupButton'", Button.class);
    target.personNumButton = Utils.findRequiredViewAsType(source, R.id.persons_button, "field 'personNumButton'", Button.class);
    // One lookup feeds both the field and the click listener; the text only names them in the
    // error message.
    view = Utils.findRequiredView(source, R.id.shared_button, "field 'sharedButton' and method 'sharedClick'");
    target.sharedButton = Utils.castView(view, R.id.shared_button, "field 'sharedButton'", Button.class);
    sharedClickView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive too close together, so a double
    // tap does not start two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharedClick();
      }
    });
    target.pictureGrid = Utils.findRequiredViewAsType(source, R.id.picture_gridview, "field 'pictureGrid'", NestGridView.class);
    view = Utils.findRequiredView(source, R.id.community_list, "field 'communityHeadView' and method 'toUsersCommunity'");
    target.communityHeadView = Utils.castView(view, R.id.community_list, "field 'communityHeadView'", RecyclerView.class);
    communityListClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toUsersCommunity();
      }
    });
    target.categoryNameView = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'categoryNameView'", TextView.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.number_of_community, "field 'numberView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.head, "field 'headView' and method 'toPersonCenter'");
    target.headView = Utils.castView(view, R.id.head, "field 'headView'", CircleImageView.class);
    headClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPersonCenter();
      }
    });
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
    target.sloganView = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'sloganView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'contentView'", TextView.class);
    // These layouts get only click handling; the holder has no field for them.
    view = Utils.findRequiredView(source, R.id.community_head_layout, "method 'toCommunityDetail'");
    communityHeadLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCommunityDetail();
      }
    });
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
    RecommendContentAdapter.ViewHolder target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectButton = null;
    target.thumbsupButton = null;
    target.personNumButton = null;
    target.sharedButton = null;
    target.pictureGrid = null;
    target.communityHeadView = null;
    target.categoryNameView = null;
    target.numberView = null;
    target.headView = null;
    target.nicknameView = null;
    target.sloganView = null;
    target.contentView = null;

    // Detaching the listeners drops the views' references back to the holder.
    sharedClickView.setOnClickListener(null);
    sharedClickView = null;
    communityListClickView.setOnClickListener(null);
    communityListClickView = null;
    headClickView.setOnClickListener(null);
    headClickView = null;
    communityHeadLayoutView.setOnClickListener(null);
    communityHeadLayoutView = null;
    detailLayoutView.setOnClickListener(null);
    detailLayoutView = null;
  }
}
