/*
 * Supplies hc_item rows to a RecyclerView, one for each entry of the list given to the
 * constructor. Binding a position sets nothing in the row, so every row shows the layout exactly
 * as it was inflated. The holder keeps only the root view.
 */
package com.norrolix.suishi.ui.study;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.norrolix.suishi.R;
import com.norrolix.suishi.model.HotCommunityItemBean;

import java.util.List;

public class HotCommunityAdapter extends RecyclerView.Adapter<HotCommunityAdapter.ViewHolder> {

    private List<HotCommunityItemBean> hotCommunityItemBeanList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * The list is kept by reference and must not be null, because getItemCount calls size() on it
     * without a check.
     */
    public HotCommunityAdapter(List<HotCommunityItemBean> hotCommunityItemBeanList) {
        this.hotCommunityItemBeanList = hotCommunityItemBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return hotCommunityItemBeanList.size();
    }

}
