/*
 * Connects a PersonalHomePageFragment to its inflated layout. The constructor looks up each
 * required view by id, assigns the typed fields and attaches debouncing click listeners that call
 * the fragment's handlers. Views that carry a listener are also kept here so that unbind() can
 * detach them later. unbind() may run only once, and afterwards the fragment's view fields are
 * null.
 */
package com.norrolix.suishi.ui.personal_homepage;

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

public class PersonalHomePageFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(), and its null value marks that the bindings were already released.
   */
  private PersonalHomePageFragment target;

  /**
   * Kept only so unbind() can remove their click listeners; the letter view has a listener but no
   * field in the fragment.
   */
  private View communityClickView;
  private View collectClickView;
  private View followsClickView;
  private View fansClickView;
  private View followerClickView;
  private View letterClickView;

  @UiThread
  public PersonalHomePageFragment_ViewBinding(final PersonalHomePageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing from the layout, and
    // castView fails the same way if the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.community, "field 'communityView' and method 'onCommuityClick'");
    target.communityView = Utils.castView(view, R.id.community, "field 'communityView'", TextView.class);
    communityClickView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a double tap does not open
    // two screens or send two follow requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommuityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.collects, "field 'collectView' and method 'onCollectClick'");
    target.collectView = Utils.castView(view, R.id.collects, "field 'collectView'", TextView.class);
    collectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.follows, "field 'followsView' and method 'onFollowsClick'");
    target.followsView = Utils.castView(view, R.id.follows, "field 'followsView'", TextView.class);
    followsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fans, "field 'fansView' and method 'onFansClick'");
    target.fansView = Utils.castView(view, R.id.fans, "field 'fansView'", TextView.class);
    fansClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFansClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.follower, "field 'followerView' and method 'follower'");
    target.followerView = Utils.castView(view, R.id.follower, "field 'followerView'", Button.class);
    followerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.follower();
      }
    });
    // These three views need only fields, so each is found and cast in one step with no listener.
    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", ImageView.class);
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
    target.sloganView = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'sloganView'", TextView.class);
    // The letter view is looked up only for its click handler; the fragment keeps no reference to
    // it.
    view = Utils.findRequiredView(source, R.id.letter, "method 'letter'");
    letterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.letter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalHomePageFragment target = this.target;
    // A second call throws rather than passing silently, because target is set to null on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to views that belong to the old layout.
    target.communityView = null;
    target.collectView = null;
    target.followsView = null;
    target.fansView = null;
    target.followerView = null;
    target.headView = null;
    target.nicknameView = null;
    target.sloganView = null;

    // Removing the listeners stops the views from holding the anonymous classes that capture the
    // fragment.
    communityClickView.setOnClickListener(null);
    communityClickView = null;
    collectClickView.setOnClickListener(null);
    collectClickView = null;
    followsClickView.setOnClickListener(null);
    followsClickView = null;
    fansClickView.setOnClickListener(null);
    fansClickView = null;
    followerClickView.setOnClickListener(null);
    followerClickView = null;
    letterClickView.setOnClickListener(null);
    letterClickView = null;
  }
}
