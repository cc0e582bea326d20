/*
 * Shows community items in a RecyclerView, each row with its name and a circular image loaded
 * through GlideHelper. setCommunityListBeans swaps in the list without notifying the RecyclerView,
 * so the caller has to notify it. Tapping a row opens the community detail screen and passes the
 * name shown in that row.
 */
package com.norrolix.suishi.ui.community;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolix.suishi.CommnityDetailActivity;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.CommunityItemBean;
import com.norrolix.suishi.util.GlideHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.ViewHolder> {

    private List<CommunityItemBean> communityListBeans;

    /**
     * The reference is stored as given, so later changes to that list appear on the next bind.
     */
    public void setCommunityListBeans(List<CommunityItemBean> communityListBeans) {
        this.communityListBeans = communityListBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommunityItemBean bean = communityListBeans.get(position);
        holder.communityView.setText(bean.getName());
        GlideHelper.setImgSrcUrlWithRefererHeader(bean.getImage() , holder.headView);
    }

    @Override
    public int getItemCount() {
        // Before any list is set, the adapter reports zero rows, so onBindViewHolder never reads a
        // null list.
        if(communityListBeans == null) return 0;
        return communityListBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.head)
        CircleImageView headView;

        @BindView(R.id.community_text)
        TextView communityView;

        View rootView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            ButterKnife.bind(this,rootView);
        }

        @OnClick(R.id.community)
        public void toCommunityDetail() {
            // Starting an Activity from the application context, which is not an Activity,
            // requires FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(MyApplication.GetContext(), CommnityDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The name is read back from the TextView, so it is whatever onBindViewHolder last set
            // for this holder.
            intent.putExtra("name", communityView.getText().toString());
            MyApplication.GetContext().startActivity(intent);
        }

    }
}
