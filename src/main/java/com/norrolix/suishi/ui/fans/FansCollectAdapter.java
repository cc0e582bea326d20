/*
 * Shows users as rows with an avatar, a bold nickname and a bio, and hands the tapped row's
 * account, nickname and avatar to a FansEnterInterface. The list reference can be read back and
 * swapped, and a null list shows no rows.
 */
package com.norrolix.suishi.ui.fans;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.R;
import com.norrolix.suishi.interfaces.FansEnterInterface;
import com.norrolix.suishi.model.FansBean;
import com.norrolix.suishi.util.GlideHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 用户列表适配器: avatar, nickname and bio of each user; a tap on a row enters that user.
 */
public class FansCollectAdapter extends RecyclerView.Adapter<FansCollectAdapter.ViewHolder> {
    private List<FansBean> fansBeanList;
    private FansEnterInterface fansEnterInterface;

    public FansCollectAdapter(List<FansBean> fansBeanList) {
        this.fansBeanList = fansBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fans_collect_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener reports the user bound at this position; a recycled row is
        // rebound with a new listener.
        final FansBean fansBean = fansBeanList.get(position);
        holder.nicknameView.setText(fansBean.getNick());
        holder.commentView.setText(fansBean.getBio());
        // The avatar is loaded through GlideHelper at every bind, so a recycled row shows the new
        // user's avatar URL.
        GlideHelper.setImgSrcUrlWithRefererHeader(fansBean.getAvatar(), holder.headView);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time; when no listener is set, the tap does nothing.
                if (fansEnterInterface != null) {
                    fansEnterInterface.enter(fansBean.getAccount(), fansBean.getNick(), fansBean.getAvatar());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so onBindViewHolder is never asked to read it.
        return fansBeanList == null ? 0 : fansBeanList.size();
    }

    public void setFansEnterInterface(FansEnterInterface fansEnterInterface) {
        this.fansEnterInterface = fansEnterInterface;
    }

    public List<FansBean> getFansBeanList() {
        return fansBeanList;
    }

    public void setFansBeanList(List<FansBean> fansBeanList) {
        // Swaps the reference without notifying; the rows change only once the owner calls a
        // notify method.
        this.fansBeanList = fansBeanList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView headView;
        TextView nicknameView;
        TextView commentView;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headView = itemView.findViewById(R.id.head);
            nicknameView = itemView.findViewById(R.id.nickname);
            commentView = itemView.findViewById(R.id.comment);
            // Bold is set once per created view here, not again at every bind.
            nicknameView.getPaint().setFakeBoldText(true);
        }
    }
}
