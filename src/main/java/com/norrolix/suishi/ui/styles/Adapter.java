/*
 * Per-style row contract: ContentAdapter forwards view-holder creation, binding (with the whole
 * data list and the position) and recycling to the implementation it picks by view type.
 */
package com.norrolix.suishi.ui.styles;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface Adapter<T> {
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    public void onBindViewHolder(T data, RecyclerView.ViewHolder holder, int position);
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder);
}
