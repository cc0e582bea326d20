/*
 * Shows community items as image-only cells, and tapping a cell's image opens the followers screen
 * for the adapter's category. The list comes in through the constructor and must not be null,
 * because getItemCount reads its size directly. Each holder gets a copy of the category when it is
 * bound, so after setCategory a row uses the new value only once it is rebound. onBindViewHolder
 * also sets margins so the first cell has none.
 */
package com.norrolix.suishi.ui.community;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.CommunityFollowUsersActivity;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.CommunityItemBean;
import com.norrolix.suishi.util.GlideHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommunityRecyView2Adapter extends RecyclerView.Adapter<CommunityRecyView2Adapter.ViewHolder> {

    private List<CommunityItemBean> communityListBeans;
    private String category;

    public CommunityRecyView2Adapter(List<CommunityItemBean> communityListBeans) {
        this.communityListBeans = communityListBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ch2_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommunityItemBean bean = communityListBeans.get(position);

        // The holder keeps its own copy because its click handler has no reference to the adapter.
        holder.category = category;

        GlideHelper.setImgSrcUrlWithRefererHeader(bean.getImage() , holder.headView);
        // Only the first item's margins are zeroed; a recycled holder rebound to a later position
        // gets the layout's start margin back.
        if(position == 0) {
            setMargins(holder.rootView, 0, 0, 0,0);
        } else {
            // Reads the start margin from the view's current params and writes it back, setting
            // top, end and bottom to 0; the cast needs those params to be MarginLayoutParams.
            setMargins(holder.rootView, ((ViewGroup.MarginLayoutParams) holder.rootView.getLayoutParams()).getMarginStart(), 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return communityListBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head)
        CircleImageView headView;

        View rootView;

        String category;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            ButterKnife.bind(this,rootView);
        }

        @OnClick(R.id.head)
        public void toUsersCommunity() {
            Intent intent = new Intent(MyApplication.GetContext(), CommunityFollowUsersActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The category is null if setCategory was not called before this holder was bound.
            intent.putExtra("category", category);
            MyApplication.GetContext().startActivity(intent);
        }
    }

    public void setMargins (View v, int l, int t, int r, int b) {
        // Views whose layout params carry no margins are left unchanged; requestLayout makes the
        // new margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
