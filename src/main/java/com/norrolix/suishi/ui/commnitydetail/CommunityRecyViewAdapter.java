/*
 * Shows a list of community entries in a RecyclerView, each as a round head image with a name.
 * onBindViewHolder fills one holder from a CommunityItemBean and stores the entry's account in the
 * holder. It also makes the whole item open HomePageActivity with that account. The item at
 * position 0 has all its margins set to zero. The list passed in is used directly and must not be
 * null.
 */
package com.norrolix.suishi.ui.commnitydetail;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.HomePageActivity;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.CommunityItemBean;
import com.norrolix.suishi.util.GlideHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommunityRecyViewAdapter extends RecyclerView.Adapter<CommunityRecyViewAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head)
        CircleImageView headView;
        @BindView(R.id.user_name)
        TextView nameView;

        /**
         * Read by the click listener at click time, so it holds the account from this holder's
         * most recent bind.
         */
        String account;
        View rootView;
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);
        }

    }

    private List<CommunityItemBean> communityListBeans;

    public CommunityRecyViewAdapter(List<CommunityItemBean> beans){
        communityListBeans = beans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ch_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommunityItemBean communityItemBean = communityListBeans.get(position);
        GlideHelper.setImgSrcUrlWithRefererHeader(communityItemBean.getImage(),holder.headView);
        holder.nameView.setText(communityItemBean.getName());
        holder.account = communityItemBean.getAccount();
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyApplication.GetContext(), HomePageActivity.class);
                // The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("account",holder.account);
                MyApplication.GetContext().startActivity(intent);
            }
        });
        // Only position 0 loses its margins; a holder reused at another position gets the
        // layout's start margin back.
        if (position == 0){
            setMargins(holder.rootView,0,0,0,0);
        } else {
            // Passes the item's current start margin as the left margin and sets the other three
            // margins to zero.
            setMargins(holder.rootView,((ViewGroup.MarginLayoutParams) holder.rootView.getLayoutParams()).getMarginStart(),0,0,0);
        }
    }

    @Override
    public int getItemCount() {
        // No null check here, so the list given to the constructor must not be null.
        return  communityListBeans.size();
    }

    /**
     * Changes nothing when the view's layout params carry no margins; otherwise it sets all four
     * margins and requests a layout so they take effect.
     */
    public void setMargins (View v, int l, int t, int r, int b) {
        if ((v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
