/*
 * Shows search results as rows with an image, a name and an add button, and lets the user add a
 * result's name as a category through a SearchItemListener. The button label doubles as state.
 * onBindViewHolder sets it from IsCategoryAdded, and a click checks IsMaxCategoryLimitNumber
 * before calling AddCategory and disabling the button. With no listener set, clicks do nothing and
 * every row shows as not added.
 */
package com.norrolix.suishi.ui.publish;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.AiSearchDataItem;
import com.norrolix.suishi.MyApplication;
import com.norrolix.suishi.R;
import com.norrolix.suishi.util.GlideHelper;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    /**
     * Button labels also serve as state. ADD_TEXT means not yet added, and ADDED_TEXT means added.
     */
    public static final String ADD_TEXT = "添加";
    public static final String ADDED_TEXT = "已添加";

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView head;
        TextView title;
        Button add;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.head);
            title = itemView.findViewById(R.id.title);
            add = itemView.findViewById(R.id.add_category);
        }
    }


    private List<AiSearchDataItem> dataItems;
    private SearchItemListener itemListener;
    /**
     * One listener serves all rows; it finds the row's title and button by searching under the
     * clicked button's parent, so the layout must keep both inside that parent.
     */
    private View.OnClickListener OnAddClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(itemListener != null) {
                // At the limit only a toast appears, and the row's label and button stay
                // unchanged.
                if(itemListener.IsMaxCategoryLimitNumber()) {
                    Toast.makeText(MyApplication.GetContext(), "分类已经达到最大数", Toast.LENGTH_SHORT).show();
                } else {
                    View parentView = (View) view.getParent();
                    TextView title = parentView.findViewById(R.id.title);
                    Button add = parentView.findViewById(R.id.add_category);
                    if(ADD_TEXT.equals(add.getText())) {
                        // The button is passed to the listener. It is then marked added and
                        // disabled so a second tap cannot add the same name twice.
                        itemListener.AddCategory(title.getText().toString(), add);
                        add.setText(ADDED_TEXT);
                        add.setEnabled(false);
                    } else {
                        add.setText(ADD_TEXT);
                    }
                }
            }
        }
    };

    /**
     * The list is kept by reference, so later changes to it appear once the adapter is notified.
     */
    public SearchAdapter(List<AiSearchDataItem> itemList) {
        dataItems = itemList;
    }

    /**
     * Should be set before rows bind; rows bound earlier show as not added until they are bound
     * again.
     */
    public void setItemListener(SearchItemListener listener) {
        this.itemListener = listener;
    }

    @NonNull
    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_category_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        // The click listener is attached once per holder; onBindViewHolder sets the label.
        holder.add.setOnClickListener(OnAddClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchAdapter.ViewHolder holder, int position) {
        AiSearchDataItem dataItem = dataItems.get(position);
        holder.title.setText(dataItem.name);
        // The label shows whether this row's own category is already added.
        boolean added = itemListener != null && itemListener.IsCategoryAdded(dataItem.name);
        holder.add.setText(added ? ADDED_TEXT : ADD_TEXT);
        holder.add.setEnabled(!added);

        // Loads the item's image into the head view with rounded corners through GlideHelper.
        GlideHelper.setRoundImgUrlWithRefererHeader(dataItem.image, holder.head, 15);
    }

    @Override
    public int getItemCount() {
        return dataItems.size();
    }

}
