/*
 * Fills the six view fields of a CommunityRepAdapter row holder from the row's root view by id,
 * and unbind sets them back to null. The constructor binds all six fields at once, and a second
 * unbind throws.
 */
package com.norrolix.suishi.ui.communityrepertory;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrolix.suishi.R;

public class CommunityRepAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as cleared.
     */
    private CommunityRepAdapter.ViewHolder target;

    @UiThread
    public CommunityRepAdapter$ViewHolder_ViewBinding(CommunityRepAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type throws, with the field name from the string in
        // the message.
        target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", ImageView.class);
        target.joinView = Utils.findRequiredViewAsType(source, R.id.join, "field 'joinView'", Button.class);
        target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", TextView.class);
        target.peopleView = Utils.findRequiredViewAsType(source, R.id.people, "field 'peopleView'", TextView.class);
        target.commentView = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentView'", TextView.class);
        target.communityLayout = Utils.findRequiredViewAsType(source, R.id.community, "field 'communityLayout'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommunityRepAdapter.ViewHolder target = this.target;
        // Guards against unbinding the same holder twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the holder's references to the row views.
        target.headView = null;
        target.joinView = null;
        target.nicknameView = null;
        target.peopleView = null;
        target.commentView = null;
        target.communityLayout = null;
    }
}
