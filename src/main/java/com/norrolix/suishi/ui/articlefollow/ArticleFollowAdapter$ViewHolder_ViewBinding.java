/*
 * Connects an ArticleFollowAdapter.ViewHolder's view fields to the child views of its item layout
 * and sends clicks on four of those views to the holder's handler methods. The constructor looks
 * up each view by id through ButterKnife's Utils, casts it to the field's type, and sets click
 * listeners on the views that have handlers. Those four views are also kept here so that unbind
 * can later detach their listeners. unbind clears the holder's fields and listeners exactly once,
 * and calling it again throws.
 */
package com.norrolix.suishi.ui.articlefollow;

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

public class ArticleFollowAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ArticleFollowAdapter.ViewHolder target;

    /**
     * Each of these fields holds a view whose click listener calls a holder method, so unbind can
     * reach the view even when the holder keeps no field for it.
     */
    private View view7f080268;
    private View view7f080137;
    private View view7f08009a;
    private View view7f0800d8;

    /**
     * The description strings name the field or method being bound, and ButterKnife puts them in
     * the error it raises when a lookup or cast fails.
     */
    @UiThread
    public ArticleFollowAdapter$ViewHolder_ViewBinding(final ArticleFollowAdapter.ViewHolder target, View source) {
        this.target = target;

        target.collectButton = Utils.findRequiredViewAsType(source, R.id.collect_button, "field 'collectButton'", Button.class);
        target.thumbsupButton = Utils.findRequiredViewAsType(source, R.id.thumbs_up_button, "field 'thumbsupButton'", Button.class);
        target.personNumButton = Utils.findRequiredViewAsType(source, R.id.persons_button, "field 'personNumButton'", Button.class);
        // A single lookup serves both the field and the click handler, so the view is found first
        // and then cast, rather than being looked up twice.
        view7f080268 = Utils.findRequiredView(source, R.id.shared_button, "field 'sharedButton' and method 'sharedClick'");
        target.sharedButton = Utils.castView(view7f080268, R.id.shared_button, "field 'sharedButton'", Button.class);
        // The debouncing listener stops a burst of repeated clicks from calling sharedClick
        // several times.
        view7f080268.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sharedClick();
            }
        });
        target.pictureGrid = Utils.findRequiredViewAsType(source, R.id.picture_gridview, "field 'pictureGrid'", NestGridView.class);
        target.communityHeadView = Utils.findRequiredViewAsType(source, R.id.community_list, "field 'communityHeadView'", RecyclerView.class);
        target.categoryNameView = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'categoryNameView'", TextView.class);
        target.numberView = Utils.findRequiredViewAsType(source, R.id.number_of_community, "field 'numberView'", TextView.class);
        view7f080137 = Utils.findRequiredView(source, R.id.head, "field 'headView' and method 'toPersonCenter'");
        target.headView = Utils.castView(view7f080137, R.id.head, "field 'headView'", CircleImageView.class);
        view7f080137.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toPersonCenter();
            }
        });
        target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
        target.sloganView = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'sloganView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'contentView'", TextView.class);
        // This view only drives a method and has no holder field, so the reference kept here is
        // the only one.
        view7f08009a = Utils.findRequiredView(source, R.id.community_head_layout, "method 'toCommunityDetail'");
        view7f08009a.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toCommunityDetail();
            }
        });
        view7f0800d8 = Utils.findRequiredView(source, R.id.detail_layout, "method 'toFollowDetail'");
        view7f0800d8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toFollowDetail();
            }
        });
    }

    /**
     * Clearing target before anything else makes a second call hit the null check and throw,
     * instead of nulling the fields twice.
     */
    @Override
    @CallSuper
    public void unbind() {
        ArticleFollowAdapter.ViewHolder target = this.target;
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

        // Removing the listeners stops these views from calling back into a holder that has
        // already been unbound.
        view7f080268.setOnClickListener(null);
        view7f080268 = null;
        view7f080137.setOnClickListener(null);
        view7f080137 = null;
        view7f08009a.setOnClickListener(null);
        view7f08009a = null;
        view7f0800d8.setOnClickListener(null);
        view7f0800d8 = null;
    }
}
