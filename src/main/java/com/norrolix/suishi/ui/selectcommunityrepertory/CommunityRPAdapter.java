/*
 * Shows community items in a RecyclerView, one row each with a rounded head image, a name, a count
 * and a select button. The list is held by reference. setCommunityList swaps it without notifying,
 * so callers must refresh the view themselves. Pressing a row's button hands that row's shown name
 * to the registered OnSelectListener, if there is one. Head loading marks the image view with a
 * tag, and recycling clears an image load only on views marked this way.
 */
package com.norrolix.suishi.ui.selectcommunityrepertory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolix.suishi.GlideApp;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.model.CommunityItemBean2;
import com.norrolix.suishi.util.GlideHelper;

import java.util.List;

public class CommunityRPAdapter extends RecyclerView.Adapter<CommunityRPAdapter.ViewHolder> {

    private List<CommunityItemBean2> communityList;

    private OnSelectListener onSelectListener;

    public List<CommunityItemBean2> getCommunityList() {
        return communityList;
    }

    public void setCommunityList(List<CommunityItemBean2> communityList) {
        this.communityList = communityList;
    }

    public CommunityRPAdapter(List<CommunityItemBean2> communityList) {
        this.communityList = communityList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_template , parent , false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null list gives a count of zero, so this runs only while the list holds more than
        // position items.
        CommunityItemBean2 item = communityList.get(position);
        loadHead(item.getImg() , holder);
        holder.nicknameView.setText(item.getName());
        // The count is turned into text first, because setText with an int would be read as a
        // string resource id.
        holder.peopleView.setText(Integer.toString(item.getFnum()));
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectListener != null) {
                    // The name is read from the row's text view at click time, not from item, so
                    // the listener gets what the row shows now.
                    String name = holder.nicknameView.getText().toString();
                    onSelectListener.onSelectCommunity(name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (communityList == null) return 0;
        return communityList.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // The tag is set to the view itself only in loadHead, so a match means a Glide load may be
        // attached to this view.
        if (holder.headView.getTag(R.id.tag_first) == holder.headView)
            GlideApp.with(MyApplication.GetContext()).clear(holder.headView);
    }

    private void loadHead(String head, ViewHolder holder) {
        holder.headView.setTag(R.id.tag_first , holder.headView);
        GlideHelper.setRoundImgUrlWithRefererHeader(head , holder.headView , 5);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head)
        ImageView headView;
        @BindView(R.id.nickname)
        TextView nicknameView;
        @BindView(R.id.people)
        TextView peopleView;
        @BindView(R.id.select)
        Button selectView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this , itemView);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public interface OnSelectListener {
        void onSelectCommunity(String name);
    }
}
