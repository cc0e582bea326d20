/*
 * Fills the four view fields of CommunityFollowUsersFragment from the inflated root by id, and
 * unbind sets them back to null. The constructor binds everything at once, and unbind may be
 * called only once per instance.
 */
package com.norrolix.suishi.ui.communityfollowusers;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.pulltorefresh.PullToRefreshLayout;

/**
 * 圈子用户页绑定类.
 */
public class CommunityFollowUsersFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the bindings as already cleared.
     */
    private CommunityFollowUsersFragment target;

    @UiThread
    public CommunityFollowUsersFragment_ViewBinding(CommunityFollowUsersFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout, and the exception message names
        // the field from the string argument.
        target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
        target.usersView = Utils.findRequiredViewAsType(source, R.id.users_list, "field 'usersView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommunityFollowUsersFragment target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the references lets the destroyed views be collected while the fragment itself
        // lives on.
        target.pullToRefreshLayout = null;
        target.usersView = null;
        target.toolbar = null;
        target.toolbarTitle = null;
    }
}
