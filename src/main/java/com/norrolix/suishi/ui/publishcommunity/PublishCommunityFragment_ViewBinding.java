/*
 * Connects PublishCommunityFragment's bound fields and click handlers to views in the inflated
 * layout, and undoes this on unbind. The constructor looks up each required view, throws with the
 * field's description if the view is missing or of the wrong type, stores it on the target, and
 * attaches listeners that forward to publish, pictureItemClick and selectCommunity. The clickable
 * views are also kept in their own fields, so unbind can detach their listeners after the target's
 * fields are cleared.
 */
package com.norrolix.suishi.ui.publishcommunity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.control.CustomGridView;

public class PublishCommunityFragment_ViewBinding implements Unbinder {
    private PublishCommunityFragment target;

    private View view7f080202;
    private View view7f0801f1;
    private View view7f080255;

    @UiThread
    public PublishCommunityFragment_ViewBinding(final PublishCommunityFragment target, View source) {
        this.target = target;

        View view;
        target.selTitleView = Utils.findRequiredViewAsType(source, R.id.sel_title, "field 'selTitleView'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.publish, "field 'publishView' and method 'publish'");
        target.publishView = Utils.castView(view, R.id.publish, "field 'publishView'", Button.class);
        view7f080202 = view;
        // DebouncingOnClickListener ignores a further click that arrives before the current one
        // has been handled, so a quick double tap triggers publish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.publish();
            }
        });
        view = Utils.findRequiredView(source, R.id.picture_gridview, "field 'pictureView' and method 'pictureItemClick'");
        target.pictureView = Utils.castView(view, R.id.picture_gridview, "field 'pictureView'", CustomGridView.class);
        view7f0801f1 = view;
        ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the adapter position is forwarded; the clicked view and the row id are
                // dropped.
                target.pictureItemClick(p2);
            }
        });
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content_edit, "field 'contentView'", EditText.class);
        target.communityNameView = Utils.findRequiredViewAsType(source, R.id.community_name, "field 'communityNameView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.sel_layout, "method 'selectCommunity'");
        view7f080255 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectCommunity();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PublishCommunityFragment target = this.target;
        // unbind works once. A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selTitleView = null;
        target.toolbar = null;
        target.publishView = null;
        target.pictureView = null;
        target.contentView = null;
        target.communityNameView = null;

        // Removing the listeners makes the views drop the anonymous classes that capture the
        // fragment.
        view7f080202.setOnClickListener(null);
        view7f080202 = null;
        ((AdapterView<?>)view7f0801f1).setOnItemClickListener(null);
        view7f0801f1 = null;
        view7f080255.setOnClickListener(null);
        view7f080255 = null;
    }
}
