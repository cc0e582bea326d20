/*
 * Feeds a RecyclerView a mixed list of ContentCell rows plus one trailing footer. A
 * SparseArrayCompat maps each view type to a style adapter. Every RecyclerView callback looks up
 * that adapter by view type and delegates to it. PullupAdapter's status sets the footer's look,
 * and changePullStatus changes that status.
 */
package com.norrolix.suishi.ui.styles;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter {

    private static final int STYLE_TOPIC = 0;
    private static final int STYLE_ACTIVITY = 1;
    private static final int STYLE_POST = 2;
    private static final int STYLE_GALLERY = 3;

    private static final int PULL_UP_REFRESH = 4;

    private List<ContentCell> contentList;
    /**
     * Keys are the view-type constants. The footer adapter is also kept in pullupAdapter so that
     * its status can be set directly.
     */
    private SparseArrayCompat<com.norrolix.suishi.ui.styles.Adapter> arrayCompat;
    private PullupAdapter pullupAdapter;
    private Activity context;

    public ContentAdapter(List<ContentCell> contentList, FragmentActivity context) {
        this.contentList = contentList;
        arrayCompat = new SparseArrayCompat<>();
        arrayCompat.put(STYLE_TOPIC,new StyleTopicAdapter(context));
        arrayCompat.put(STYLE_ACTIVITY,new StyleActivityAdapter());
        arrayCompat.put(STYLE_POST,new StylePostAdapter(context));
        arrayCompat.put(STYLE_GALLERY,new StyleGalleryAdapter());
        pullupAdapter = new PullupAdapter();
        arrayCompat.put(PULL_UP_REFRESH,pullupAdapter);
    }

    public void setContentList(List<ContentCell> contentList) {
        this.contentList = contentList;
    }

    /**
     * Appends into the current list object, which may be the caller's own list from the
     * constructor. Neither this method nor setContentList notifies the RecyclerView.
     */
    public void addContentlist(List<ContentCell> contentList) {
        this.contentList.addAll(contentList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return arrayCompat.get(viewType).onCreateViewHolder(parent,viewType);
    }

    @Override
    public int getItemCount() {
        // one extra item for the pull-up footer
        return contentList.size() + 1;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        arrayCompat.get(holder.getItemViewType()).onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        arrayCompat.get(holder.getItemViewType()).onBindViewHolder(contentList, holder,position);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. Example: 3 cells give a count of 4, so position
        // 3 returns PULL_UP_REFRESH and positions 0 to 2 index contentList.
        if (position == getItemCount()-1) {
            return PULL_UP_REFRESH;
        }
        ContentCell cell = contentList.get(position);
        if (cell instanceof StyleTopicContent) {
            return STYLE_TOPIC;
        } else if (cell instanceof StyleActivityContent) {
            return STYLE_ACTIVITY;
        } else if (cell instanceof StylePostContent) {
            return STYLE_POST;
        } else if (cell instanceof StyleGalleryContent) {
            return STYLE_GALLERY;
        }
        // A cell of any other class gets the base default of 0, which is STYLE_TOPIC's key.
        return super.getItemViewType(position);
    }

    /**
     * Rebinds every row, not just the footer, so that the new status shows.
     */
    public void changePullStatus(int statues) {
        pullupAdapter.ChangeStatus(statues);
        notifyDataSetChanged();
    }
}
