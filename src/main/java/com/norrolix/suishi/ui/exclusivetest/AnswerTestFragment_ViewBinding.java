/*
 * Wires the AnswerTestFragment layout to its fields. The constructor looks up each required view
 * by id with a type check, and it sends clicks on the previous-question button to LastQuestion.
 * unbind nulls every bound field and removes that listener, and it may run only once per binding.
 */
package com.norrolix.suishi.ui.exclusivetest;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class AnswerTestFragment_ViewBinding implements Unbinder {
  private AnswerTestFragment target;

  /**
   * Holds the previous-question view so unbind can detach the click listener from it.
   */
  private View view7f080162;

  @UiThread
  public AnswerTestFragment_ViewBinding(final AnswerTestFragment target, View source) {
    this.target = target;

    View view;
    target.optionView = Utils.findRequiredViewAsType(source, R.id.option_list, "field 'optionView'", RecyclerView.class);
    target.subjectView = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subjectView'", TextView.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'numberView'", TextView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedscroll, "field 'nestedScrollView'", NestedScrollView.class);
    // Looked up once and used both as the lastQuestionView field and as the click source, so the
    // enabled state that LastQuestion and onItemClick toggle belongs to the same view that
    // receives clicks.
    view = Utils.findRequiredView(source, R.id.last_question, "field 'lastQuestionView' and method 'LastQuestion'");
    target.lastQuestionView = Utils.castView(view, R.id.last_question, "field 'lastQuestionView'", Button.class);
    view7f080162 = view;
    // The debouncing listener ignores repeat clicks that arrive before the main thread has
    // finished handling the first, so a quick double tap does not step back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.LastQuestion();
      }
    });
    target.toolBarTitleView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolBarTitleView'", TextView.class);
    target.settingView = Utils.findRequiredViewAsType(source, R.id.setting, "field 'settingView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerTestFragment target = this.target;
    // Throws on a second call, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionView = null;
    target.subjectView = null;
    target.numberView = null;
    target.nestedScrollView = null;
    target.lastQuestionView = null;
    target.toolBarTitleView = null;
    target.settingView = null;

    view7f080162.setOnClickListener(null);
    view7f080162 = null;
  }
}
