/*
 * Connects the chat fragment's refresh layout, comment list and comment field to their layout ids.
 * Clicks on the comment field are routed to sendComment through a debouncing listener, which
 * ignores a click that comes too soon after the previous one. unbind clears the fields, removes
 * the listener and may run only once.
 */
package com.norrolix.suishi.ui.opencoursesummary;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

public class CourseChatFragment_ViewBinding implements Unbinder {
  private CourseChatFragment target;

  /**
   * Holds the clicked view so unbind can remove the listener from that same view.
   */
  private View view7f08025e;

  @UiThread
  public CourseChatFragment_ViewBinding(final CourseChatFragment target, View source) {
    this.target = target;

    View view;
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    // Looked up once as a plain View because it is used for both the field and the click binding.
    view = Utils.findRequiredView(source, R.id.send_comment, "field 'commentEdit' and method 'sendComment'");
    target.commentEdit = Utils.castView(view, R.id.send_comment, "field 'commentEdit'", EditText.class);
    view7f08025e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment();
      }
    });
    target.commentView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'commentView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeat unbind is detected by the check above.
    this.target = null;

    target.pullToRefreshLayout = null;
    target.commentEdit = null;
    target.commentView = null;

    // Removing the listener drops its reference to the fragment.
    view7f08025e.setOnClickListener(null);
    view7f08025e = null;
  }
}
