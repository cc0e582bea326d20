/*
 * The options of the current question, one row each. A tap on a row reports its option to the
 * ItemClickListener. The id is that of the question the options belong to; the owner sets it
 * together with the list.
 */
package com.norrolix.suishi.ui.exclusivetest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.R;
import com.norrolix.suishi.model.OptionContentBean;

import java.util.List;

public class OptionContentAdapter extends RecyclerView.Adapter<OptionContentAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(OptionContentBean optionContentBean);
    }

    /**
     * May be null; getItemCount then reports zero rows, so no row is ever bound.
     */
    private List<OptionContentBean> optionContentBeanList;
    private ItemClickListener itemClickListener;
    /**
     * Only stored and returned; nothing in the adapter reads it.
     */
    private String id;

    public OptionContentAdapter(List<OptionContentBean> optionContentBeanList) {
        this.optionContentBeanList = optionContentBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while the parent
        // still supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_content_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured at each bind, so a tap reports the option shown in that row at its last bind.
        final OptionContentBean bean = optionContentBeanList.get(position);
        holder.contentView.setText(bean.getContent());
        // A recycled row gets a new listener at each bind, which replaces the one for its previous
        // option.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives taps;
                // when none is set, taps are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (optionContentBeanList == null) {
            return 0;
        }
        return optionContentBeanList.size();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOptionContentBeanList(List<OptionContentBean> optionContentBeanList) {
        // Only the reference is swapped; rows already on screen change only after the owner calls
        // one of the adapter's notify methods.
        this.optionContentBeanList = optionContentBeanList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.option_content);
        }
    }
}
