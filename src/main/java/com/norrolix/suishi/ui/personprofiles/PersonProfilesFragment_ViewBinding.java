/*
 * Wires a PersonProfilesFragment to its inflated view. The constructor looks up thirteen widgets
 * in the source view and stores them in the fragment's fields. It then finds nine row layouts and
 * gives each one a click listener that calls the matching fragment method. unbind reverses all of
 * this: it clears the target, nulls every injected field, detaches every listener and drops the
 * held views. Create it on the UI thread before any bound field is read, and call unbind only
 * once, because a second call throws IllegalStateException.
 */
package com.norrolix.suishi.ui.personprofiles;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonProfilesFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private PersonProfilesFragment target;

  /**
   * Each of these views is kept only so unbind can remove its click listener later.
   */
  private View view7f0801b9;

  private View view7f080273;

  private View view7f08004a;

  private View view7f080028;

  private View view7f08007f;

  private View view7f080151;

  private View view7f080055;

  private View view7f080138;

  private View view7f080233;

  @UiThread
  public PersonProfilesFragment_ViewBinding(final PersonProfilesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is missing from source or the view
    // is not of the given class. The quoted string names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.nicknameText = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameText'", TextView.class);
    target.sloganText = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'sloganText'", TextView.class);
    target.birthdayText = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthdayText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressText'", TextView.class);
    target.classesText = Utils.findRequiredViewAsType(source, R.id.classes, "field 'classesText'", TextView.class);
    target.industryText = Utils.findRequiredViewAsType(source, R.id.industry, "field 'industryText'", TextView.class);
    target.briefText = Utils.findRequiredViewAsType(source, R.id.brief, "field 'briefText'", TextView.class);
    target.sexGroup = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sexGroup'", RadioGroup.class);
    target.manRadio = Utils.findRequiredViewAsType(source, R.id.btnMan, "field 'manRadio'", RadioButton.class);
    target.womanRadio = Utils.findRequiredViewAsType(source, R.id.btnWoman, "field 'womanRadio'", RadioButton.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", CircleImageView.class);
    // Click rows are fetched as plain Views, since only setOnClickListener is used on them. If the
    // id is absent, the error names the handler method.
    view7f0801b9 = Utils.findRequiredView(source, R.id.nickname_layout, "method 'modifyNickname'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap calls modifyNickname once.
    view7f0801b9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyNickname();
      }
    });
    view7f080273 = Utils.findRequiredView(source, R.id.slogan_layout, "method 'slogan'");
    view7f080273.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.slogan();
      }
    });
    view7f08004a = Utils.findRequiredView(source, R.id.birthday_layout, "method 'birthday'");
    view7f08004a.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.birthday();
      }
    });
    // The handler is called by the exact name addredd, so renaming that fragment method means
    // changing this call too.
    view7f080028 = Utils.findRequiredView(source, R.id.address_layout, "method 'addredd'");
    view7f080028.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addredd();
      }
    });
    view7f08007f = Utils.findRequiredView(source, R.id.class_layout, "method 'school'");
    view7f08007f.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.school();
      }
    });
    view7f080151 = Utils.findRequiredView(source, R.id.industry_layout, "method 'industry'");
    view7f080151.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.industry();
      }
    });
    view7f080055 = Utils.findRequiredView(source, R.id.brief_layout, "method 'brief'");
    view7f080055.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.brief();
      }
    });
    // The head row starts headChange and the save row below starts save. Every row follows the
    // same find-then-listen pattern.
    view7f080138 = Utils.findRequiredView(source, R.id.head_layout, "method 'headChange'");
    view7f080138.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headChange();
      }
    });
    view7f080233 = Utils.findRequiredView(source, R.id.save_layout, "method 'save'");
    view7f080233.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so that the null check and the field clearing act on the same reference.
    PersonProfilesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call fails at the check above instead of touching the
    // nulled views.
    this.target = null;

    // Nulling these fields stops the fragment from keeping views of a destroyed layout alive.
    target.toolbar = null;
    target.toolbarTitle = null;
    target.nicknameText = null;
    target.sloganText = null;
    target.birthdayText = null;
    target.addressText = null;
    target.classesText = null;
    target.industryText = null;
    target.briefText = null;
    target.sexGroup = null;
    target.manRadio = null;
    target.womanRadio = null;
    target.headView = null;

    // Each listener captures target, so it is detached before the field is dropped. Otherwise the
    // view would keep the fragment reachable.
    view7f0801b9.setOnClickListener(null);
    view7f0801b9 = null;
    view7f080273.setOnClickListener(null);
    view7f080273 = null;
    view7f08004a.setOnClickListener(null);
    view7f08004a = null;
    view7f080028.setOnClickListener(null);
    view7f080028 = null;
    view7f08007f.setOnClickListener(null);
    view7f08007f = null;
    view7f080151.setOnClickListener(null);
    view7f080151 = null;
    view7f080055.setOnClickListener(null);
    view7f080055 = null;
    view7f080138.setOnClickListener(null);
    view7f080138 = null;
    view7f080233.setOnClickListener(null);
    view7f080233 = null;
  }
}
