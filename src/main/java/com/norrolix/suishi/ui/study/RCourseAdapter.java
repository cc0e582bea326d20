/*
 * Recycler adapter that shows one r_course_item row for each entry in a course list supplied at
 * construction. The item count follows the list's size, and each holder binds its annotated views
 * with ButterKnife.
 */
package com.norrolix.suishi.ui.study;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.norrolix.suishi.R;
import com.norrolix.suishi.model.RCourseItemBean;

import java.util.List;

public class RCourseAdapter extends RecyclerView.Adapter<RCourseAdapter.ViewHolder> {
    private List<RCourseItemBean> courseItemBeanList;

    public RCourseAdapter(List<RCourseItemBean> list) {
        // Stores the caller's list reference, so later changes to that list change getItemCount.
        courseItemBeanList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_course_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return courseItemBeanList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Binds this holder's annotated fields against the inflated row.
            ButterKnife.bind(this, rootView);
        }
    }
}
