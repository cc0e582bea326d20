/*
 * Generic RecyclerView adapter base that keeps its items in its own list and tells the view which
 * part changed. Subclasses create and bind their holders. The base supplies the item count and the
 * list edits, each followed by the matching notify call, so the displayed rows stay in step with
 * mDataList.
 */
package com.norrolix.suishi.ui.study;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerviewAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    @NonNull
    @Override
    public abstract V onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(@NonNull V holder, int position);

    protected List<T> mDataList = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * A range insert is used only when rows already exist and new ones arrive. With 10 items and 5
     * appended, it reports positions 10 to 14. An empty list before or after the append falls back
     * to a full refresh.
     */
    public void append(List<T> dataList) {
        int startPos = mDataList.size();
        int appendCount = dataList.size();
        mDataList.addAll(dataList);
        LogUtil.i("@@", "startPos : " + startPos + ". appendCount :" + appendCount);
        if (startPos > 0 && appendCount > 0) {
            notifyItemRangeInserted(startPos, appendCount);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Clearing first makes append see a start of 0, so setData always sends a full refresh.
     */
    public void setData(List<T> dataList) {
        mDataList.clear();
        append(dataList);
    }

    public void remove(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener<T> {
        /**
         * 点击回调
         *
         * @param view item view
         * @param data entity
         * @param pos  position
         */
        void onItemClicked(View view, T data, int pos);
    }
}
