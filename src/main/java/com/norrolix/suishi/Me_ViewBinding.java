/*
 * Connects a Me instance to its inflated view. The constructor looks up each required view by id,
 * assigns Me's TextView, EditText and ImageView fields, and attaches debouncing click listeners
 * that forward to Me's handler methods. Each clicked view is kept in a field of its own so that
 * unbind can later detach its listener. A lookup throws, naming the field or method, when an id is
 * missing or has the wrong type. unbind may run only once.
 */
package com.norrolix.suishi;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Me_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a repeated unbind is detected by that null.
   */
  private Me target;

  /**
   * These are kept only so that unbind can remove their listeners. The head view is also
   * Me.headView, which is cleared separately.
   */
  private View headClickView;
  private View communityLayoutView;
  private View collectsLayoutView;
  private View followsLayoutView;
  private View fansLayoutView;
  private View modifyView;
  private View settingView;
  private View fpLayoutView;
  private View courseLayoutView;

  @UiThread
  public Me_ViewBinding(final Me target, View source) {
    this.target = target;

    View view;
    target.communityNumber = Utils.findRequiredViewAsType(source, R.id.community_number, "field 'communityNumber'", TextView.class);
    target.collectNumber = Utils.findRequiredViewAsType(source, R.id.collects_number, "field 'collectNumber'", TextView.class);
    target.followsNumber = Utils.findRequiredViewAsType(source, R.id.follows_number, "field 'followsNumber'", TextView.class);
    target.fansNumber = Utils.findRequiredViewAsType(source, R.id.fans_number, "field 'fansNumber'", TextView.class);
    // The head view needs both a typed field and a click handler. It is found once with the
    // generic lookup and then cast, instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.head, "field 'headView' and method 'previewHead'");
    target.headView = Utils.castView(view, R.id.head, "field 'headView'", ImageView.class);
    headClickView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap opens only one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previewHead();
      }
    });
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", EditText.class);
    target.sloganView = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'sloganView'", TextView.class);
    // Layouts that only carry a click handler are found without a cast, since no field of theirs
    // is assigned.
    view = Utils.findRequiredView(source, R.id.community_layout, "method 'onCommuityClick'");
    communityLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommuityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.collects_layout, "method 'onCollectClick'");
    collectsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.follows_layout, "method 'onFollowsClick'");
    followsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fans_layout, "method 'onFansClick'");
    fansLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFansClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify, "method 'onPersonProfiles'");
    modifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersonProfiles();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onSetting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.fp_layout, "method 'toFootprint'");
    fpLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFootprint();
      }
    });
    view = Utils.findRequiredView(source, R.id.course_layout, "method 'toPurchaseCourse'");
    courseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPurchaseCourse();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing, so a second
    // call fails at once with IllegalStateException.
    Me target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.communityNumber = null;
    target.collectNumber = null;
    target.followsNumber = null;
    target.fansNumber = null;
    target.headView = null;
    target.nicknameView = null;
    target.sloganView = null;

    // Listeners are removed as well as the references dropped. Each anonymous listener holds the
    // Me target and would otherwise keep the fragment reachable from the view tree.
    headClickView.setOnClickListener(null);
    headClickView = null;
    communityLayoutView.setOnClickListener(null);
    communityLayoutView = null;
    collectsLayoutView.setOnClickListener(null);
    collectsLayoutView = null;
    followsLayoutView.setOnClickListener(null);
    followsLayoutView = null;
    fansLayoutView.setOnClickListener(null);
    fansLayoutView = null;
    modifyView.setOnClickListener(null);
    modifyView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    fpLayoutView.setOnClickListener(null);
    fpLayoutView = null;
    courseLayoutView.setOnClickListener(null);
    courseLayoutView = null;
  }
}
