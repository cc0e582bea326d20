/*
 * Wires the AnswerNoticeFragment layout to the fragment's fields. The constructor looks up each
 * required view by id, casts it to the field's type, and routes clicks on the entry button to
 * entryMainPage. unbind clears those fields and the click listener, and it may run only once per
 * binding.
 */
package com.norrolix.suishi.ui.exclusivetest;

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

public class AnswerNoticeFragment_ViewBinding implements Unbinder {
  private AnswerNoticeFragment target;

  /**
   * Kept so unbind can remove the click listener from the same entry view it was set on.
   */
  private View view7f0800f5;

  @UiThread
  public AnswerNoticeFragment_ViewBinding(final AnswerNoticeFragment target, View source) {
    this.target = target;

    View view;
    target.professionalTitleView = Utils.findRequiredViewAsType(source, R.id.professional_title, "field 'professionalTitleView'", TextView.class);
    target.resultScoreView = Utils.findRequiredViewAsType(source, R.id.result_score, "field 'resultScoreView'", TextView.class);
    target.abilityView = Utils.findRequiredViewAsType(source, R.id.ability, "field 'abilityView'", TextView.class);
    target.reusltDescView = Utils.findRequiredViewAsType(source, R.id.reuslt_desc, "field 'reusltDescView'", TextView.class);
    // The entry view is looked up once and serves both as the entryView field and as the source of
    // clicks for entryMainPage.
    view = Utils.findRequiredView(source, R.id.entry, "field 'entryView' and method 'entryMainPage'");
    target.entryView = Utils.castView(view, R.id.entry, "field 'entryView'", Button.class);
    view7f0800f5 = view;
    // The debouncing listener ignores repeat clicks that arrive before the main thread has
    // finished handling the first, so one tap leads to one navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryMainPage();
      }
    });
    target.posterView = Utils.findRequiredViewAsType(source, R.id.poster, "field 'posterView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerNoticeFragment target = this.target;
    // After a first unbind target is null, so a second call throws; callers must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.professionalTitleView = null;
    target.resultScoreView = null;
    target.abilityView = null;
    target.reusltDescView = null;
    target.entryView = null;
    target.posterView = null;

    view7f0800f5.setOnClickListener(null);
    view7f0800f5 = null;
  }
}
