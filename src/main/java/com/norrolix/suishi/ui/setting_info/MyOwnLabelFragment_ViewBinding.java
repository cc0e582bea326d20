/*
 * Binds MyOwnLabelFragment's three view fields and its save and change click handlers to views
 * looked up under a given root view, and unbind releases them all.
 */
package com.norrolix.suishi.ui.setting_info;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.norrolix.suishi.R;

public class MyOwnLabelFragment_ViewBinding implements Unbinder {
  private MyOwnLabelFragment target;

  private View saveView;

  private View changeView;

  @UiThread
  public MyOwnLabelFragment_ViewBinding(final MyOwnLabelFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or, for typed lookups, if the view has another type;
    // the quoted text names the field or method in that message.
    target.headTitleView = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitleView'", TextView.class);
    target.selectFlow = Utils.findRequiredViewAsType(source, R.id.flow_select, "field 'selectFlow'", FlowLayout.class);
    target.selectedFlow = Utils.findRequiredViewAsType(source, R.id.flow_selected, "field 'selectedFlow'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'sava'");
    saveView = view;
    // Butterknife's debouncing listener drops a click that follows another too closely, so a quick
    // double tap does not call sava twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sava();
      }
    });
    view = Utils.findRequiredView(source, R.id.change, "method 'change'");
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.change();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyOwnLabelFragment target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headTitleView = null;
    target.selectFlow = null;
    target.selectedFlow = null;

    // Clearing the listeners stops the kept views from holding the fragment.
    saveView.setOnClickListener(null);
    saveView = null;
    changeView.setOnClickListener(null);
    changeView = null;
  }
}
