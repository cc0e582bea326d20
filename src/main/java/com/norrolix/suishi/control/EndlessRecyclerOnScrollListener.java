/*
 * Calls onLoadMore when a list scrolled towards its end shows its last item.
 */
package com.norrolix.suishi.control;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only forward scrolls (right or down) count, so a layout pass with dx and dy both 0 and
        // any backward scroll never trigger loading.
        if (dx <= 0 && dy <= 0) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The cast requires a LinearLayoutManager or a subclass of it. While the last item stays
        // visible, each further forward step fires onLoadMore again.
        if (manager != null && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
