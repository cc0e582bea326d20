/*
 * Builds and binds the single footer row at the end of ContentAdapter's list. It shows the
 * load-more layout, the loading-text layout or neither, according to a status stored on the
 * adapter.
 */
package com.norrolix.suishi.ui.styles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.R;

import java.util.List;

public class PullupAdapter implements Adapter<List<ContentCell>>{

    public final static int PULLUP_LOAD_MORE_STATUS = 0;
    public final static int PULLUP_LOAD_TEXT_STATUS = 1;
    public final static int PULLUP_END_STATUS = 2;

    /**
     * Starts at 0, PULLUP_LOAD_MORE_STATUS. It is held by the adapter, not by a holder, so it
     * applies to whichever holder is bound as the footer.
     */
    private int loadMoreStatus;

    static class ViewHolder extends RecyclerView.ViewHolder{

        View view;
        View loadTextLayout;
        View loadMoreLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            loadTextLayout = itemView.findViewById(R.id.loading_text_layout);
            loadMoreLayout = itemView.findViewById(R.id.load_more_layout);
        }

        public void goneAllLayout(){
            loadMoreLayout.setVisibility(View.GONE);
            loadTextLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the value; ContentAdapter.changePullStatus triggers the rebind that shows it.
     */
    void ChangeStatus(int status){
        loadMoreStatus = status;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pullup_refresh_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(List<ContentCell> data, RecyclerView.ViewHolder holder, int position) {
        PullupAdapter.ViewHolder itemHolder = (ViewHolder) holder;
        // Each case hides both layouts first, so a reused holder drops its previous state. A value
        // outside 0 to 2 matches no case and leaves the views as they were.
        switch(loadMoreStatus){
            case PULLUP_LOAD_MORE_STATUS:
                itemHolder.goneAllLayout();
                itemHolder.loadMoreLayout.setVisibility(View.VISIBLE);
                break;
            case PULLUP_LOAD_TEXT_STATUS:
                itemHolder.goneAllLayout();
                itemHolder.loadTextLayout.setVisibility(View.VISIBLE);
                break;
            case PULLUP_END_STATUS:
                itemHolder.goneAllLayout();
                break;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {

    }

}
