/*
 * Shows a list of communities, each row with an avatar and a name, and opens
 * CommnityDetailActivity when a row's community area is tapped. The list arrives only through
 * setCommunityListBeans; a null list shows no rows. onBindViewHolder fills each row from its
 * CommunityItemBean, and the tap handler reads the name back from the row's text to pass it on to
 * the detail screen.
 */
package com.norrolix.suishi.ui.communitysearch;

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

public class CommunitySUserAdapter extends RecyclerView.Adapter<CommunitySUserAdapter.ViewHolder> {


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head)
        CircleImageView headView;

        @BindView(R.id.community_text)
        TextView communityView;

        View rootView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            ButterKnife.bind(this, rootView);
        }

        @OnClick(R.id.community)
        public void toCommunityDetail(){
            Intent intent = new Intent(MyApplication.GetContext(),CommnityDetailActivity.class);
            // 参数1是应用的Context，参数2是要切换到的活动；从非Activity的Context启动需要NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The detail screen receives exactly the text shown in the row under the "name" extra,
            // so the displayed name is also the lookup key.
            intent.putExtra("name", communityView.getText().toString());
            MyApplication.GetContext().startActivity(intent);
        }
    }

    private List<CommunityItemBean> communityListBeans;


    /**
     * Only replaces the reference without notifying; the caller must refresh the adapter for rows
     * to change.
     */
    public void setCommunityListBeans(List<CommunityItemBean> communityListBeans) {
        this.communityListBeans = communityListBeans;
    }

    @Override
    public CommunitySUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(CommunitySUserAdapter.ViewHolder holder, int position) {
        // The list is non-null here, because getItemCount reports zero rows for a null list.
        CommunityItemBean communityItemBean = communityListBeans.get(position);
        holder.communityView.setText(communityItemBean.getName());
        GlideHelper.setImgSrcUrlWithRefererHeader(communityItemBean.getImage(), holder.headView);
    }

    @Override
    public int getItemCount() {
        return communityListBeans == null ? 0 : communityListBeans.size();
    }
}
