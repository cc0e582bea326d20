package com.norrolix.suishi.ui.discovercommunityrepertory;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.CommnityDetailActivity;
import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.CommunityRepBean;
import com.norrolix.suishi.ui.communityrepertory.CommunityOptResult;
import com.norrolix.suishi.util.GlideHelper;

import java.util.List;

/**
 * 搜索到的圈子列表适配器: the communities found by the search bar, each with a join/exit button
 * and a tap to the community's page.
 */
public class CommunityResultAdapter extends RecyclerView.Adapter<CommunityResultAdapter.ViewHolder> {
    private static final String JOINED_TEXT = "已加入";
    private static final String JOIN_TEXT = "加入";

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headView;
        Button joinView;
        TextView nicknameView;
        TextView peopleView;
        TextView commentView;
        ConstraintLayout communityLayout;

        public ViewHolder(View view) {
            super(view);
            headView = view.findViewById(R.id.head);
            joinView = view.findViewById(R.id.join);
            nicknameView = view.findViewById(R.id.nickname);
            peopleView = view.findViewById(R.id.people);
            commentView = view.findViewById(R.id.comment);
            communityLayout = view.findViewById(R.id.community);
            nicknameView.getPaint().setFakeBoldText(true);
        }
    }

    private List<CommunityRepBean> communityRepBeanList;

    private DiscoverCommunityRepertoryViewModel mViewModel;

    private Fragment fragment;

    public CommunityResultAdapter(List<CommunityRepBean> communityRepBeanList, DiscoverCommunityRepertoryViewModel mViewModel, Fragment fragment) {
        this.communityRepBeanList = communityRepBeanList;
        this.mViewModel = mViewModel;
        this.fragment = fragment;

        mViewModel.getJoinCommunityResult().observe(fragment, new Observer<CommunityOptResult>() {
            @Override
            public void onChanged(CommunityOptResult result) {
                updateJoin(result, 1, "加入圈子失败");
            }
        });
        mViewModel.getExitCommunityResult().observe(fragment, new Observer<CommunityOptResult>() {
            @Override
            public void onChanged(CommunityOptResult result) {
                updateJoin(result, 0, "取消加入圈子失败");
            }
        });
    }

    /**
     * On success the community's row takes the new join state; on a refusal the row shows its
     * state as it was and a toast tells so.
     */
    private void updateJoin(CommunityOptResult result, int join, String failText) {
        if (result.getData() != 1) {
            Toast.makeText(fragment.getContext(), failText, Toast.LENGTH_SHORT).show();
        }
        for (CommunityRepBean communityRepBean : communityRepBeanList) {
            if (communityRepBean.getName().equals(result.getName())) {
                if (result.getData() == 1) {
                    communityRepBean.setJoin(join);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.community_rep_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CommunityRepBean communityRepBean = communityRepBeanList.get(position);
        holder.joinView.setText(communityRepBean.getJoin() == 1 ? JOINED_TEXT : JOIN_TEXT);
        loadHead(communityRepBean.getImg(), holder);
        holder.nicknameView.setText(communityRepBean.getName());
        holder.peopleView.setText(communityRepBean.getFnum() + "人加入");
        holder.commentView.setText(communityRepBean.getDesc());
        holder.joinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 已加入则退出，否则加入
                if (holder.joinView.getText().toString().equals(JOINED_TEXT)) {
                    holder.joinView.setText(JOIN_TEXT);
                    mViewModel.exitCommunity(communityRepBean.getName(), mViewModel.getAccount());
                } else {
                    holder.joinView.setText(JOINED_TEXT);
                    mViewModel.joinCommunity(communityRepBean.getName(), mViewModel.getAccount());
                }
            }
        });
        holder.communityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到圈子详情
                Intent intent = new Intent(MyApplication.GetContext(), CommnityDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("name", communityRepBean.getName());
                intent.putExtra("join", communityRepBean.getJoin());
                MyApplication.GetContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return communityRepBeanList == null ? 0 : communityRepBeanList.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView imageView = (ImageView) holder.headView.getTag(R.id.tag_first);
        if (imageView == holder.headView) {
            GlideApp.with(MyApplication.GetContext()).clear(holder.headView);
        }
    }

    private void loadHead(String url, ViewHolder holder) {
        holder.headView.setTag(R.id.tag_first, holder.headView);
        GlideHelper.setRoundImgUrlWithRefererHeader(url, holder.headView, 5);
    }
}
