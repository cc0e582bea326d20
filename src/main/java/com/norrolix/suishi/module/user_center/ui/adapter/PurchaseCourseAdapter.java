/*
 * Shows purchased courses as one flat RecyclerView list built from two groups: the recent group
 * first, then the earlier group, each as a title row followed by its items. Groups with no courses
 * are left out. getItemCount, getItemViewType and getItemData all work out positions from the
 * current sizes of both lists, so they must agree on this layout. getTypeByPos gives each row a
 * type inside its group, and an item's type only picks its background for a first, middle, last or
 * lone item. Clicking an item passes its bean to the optional listener.
 */
package com.norrolix.suishi.module.user_center.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.R;
import com.norrolix.suishi.model.PurchaseCourseBean;
import com.norrolix.suishi.util.GlideHelper;
import com.norrolix.suishi.util.LogUtil;
import com.norrolix.suishi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购买课程的adapter
 * 由标题和item构成
 */
public class PurchaseCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag for every LogUtil call in this adapter and its holders.
     */
    private static String TAG = "PurchaseCourseAdapter";

    /**
     * Group selectors passed to getTypeByPos; they are not view types.
     */
    private static final int RECENT = 0;
    private static final int BEFORE = 1;

    /**
     * Types 1 and 2 inflate the title layout, while 3 to 6 share the item layout and differ only
     * in the background set in ItemViewHolder.onBind.
     */
    public static final int VIEW_TYPE_RECENT_TITLE = 1;
    public static final int VIEW_TYPE_BEFORE_TITLE = 2;
    public static final int VIEW_TYPE_TOP_ITEM = 3;
    public static final int VIEW_TYPE_MIDDLE_ITEM = 4;
    public static final int VIEW_TYPE_BOTTOM_ITEM = 5;
    public static final int VIEW_TYPE_SINGLE_ITEM = 6;


    private Context mContext;
    /**
     * Owned by the adapter: the setters copy into these lists instead of keeping the caller's
     * list.
     */
    private List<PurchaseCourseBean> mBeforeCourseList = new ArrayList<>();
    private List<PurchaseCourseBean> mRecentCourseList = new ArrayList<>();
    /**
     * 点击事件的监听
     */
    protected OnItemClickListener mItemClickListener;

    public PurchaseCourseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Both title types share one layout and all four item types share another, so a recycled item
     * holder can be rebound at any item position.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.i(TAG, "onCreateViewHolder " + viewType);
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_RECENT_TITLE:
            case VIEW_TYPE_BEFORE_TITLE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_purchase_course_title, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;
            case VIEW_TYPE_TOP_ITEM:
            case VIEW_TYPE_MIDDLE_ITEM:
            case VIEW_TYPE_BOTTOM_ITEM:
            case VIEW_TYPE_SINGLE_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_purchase_course_item, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;
        }
        return viewHolder;
    }


    /**
     * The type is worked out again from the position; item holders also get their bean, and titles
     * need no data.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).onBind(getItemViewType(position));
        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).onBind(getItemViewType(position), getItemData(position));
        }
    }

    /**
     * Each non-empty group adds its items plus one title row, e.g. 2 recent and 3 earlier courses
     * give 3 + 4 = 7 rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (mBeforeCourseList.size() > 0) {
            count += mBeforeCourseList.size() + 1;
        }

        if (mRecentCourseList.size() > 0) {
            count += mRecentCourseList.size() + 1;
        }

        LogUtil.i(TAG, "itemCount: " + count);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int recentSize = mRecentCourseList.size();
        int beforeSize = mBeforeCourseList.size();

        //有最近的课程 分两个列表
        if (recentSize > 0) {
            // Position 0 is the recent title and 1..recentSize are recent items; the earlier group
            // is shifted by recentSize + 1 so its title maps to 0, e.g. with recentSize 2,
            // position 4 maps to offset 1.
            if (position <= recentSize) {
                return getTypeByPos(RECENT, recentSize, position);
            } else {
                if (beforeSize > 0) {
                    return getTypeByPos(BEFORE, beforeSize, position - recentSize - 1);
                }
            }
        } else {
            //只展示ago时间的课程
            if (beforeSize > 0) {
                // With no recent courses, the earlier group starts at position 0.
                return getTypeByPos(BEFORE, beforeSize, position);
            }
        }


        return super.getItemViewType(position);
    }

    /**
     * A null or empty list leaves the current earlier courses and the display unchanged.
     */
    public void setBeforeCourseList(List<PurchaseCourseBean> beforeCourseList) {
        if(null != beforeCourseList && !beforeCourseList.isEmpty()) {
            mBeforeCourseList.clear();
            mBeforeCourseList.addAll(beforeCourseList);
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list leaves the current recent courses and the display unchanged.
     */
    public void setRecentCourseList(List<PurchaseCourseBean> recentCourseList) {
        if(null != recentCourseList && !recentCourseList.isEmpty()) {
            mRecentCourseList.clear();
            mRecentCourseList.addAll(recentCourseList);
            notifyDataSetChanged();
        }
    }

    /**
     * Maps an item position to its bean under the same layout as getItemViewType. Position 0 is
     * always a title and gives null. Earlier items begin at recentSize + 2 because both titles
     * come before them, e.g. recentSize 2 and position 4 give earlier index 0. Only call this for
     * item positions: an earlier-title position would give index -1.
     */
    private PurchaseCourseBean getItemData(int position) {
        PurchaseCourseBean data = null;
        int recentSize = mRecentCourseList.size();
        int beforeSize = mBeforeCourseList.size();

        if (position > 0) {
            if (recentSize > 0) {
                if (position <= recentSize) {
                    data = mRecentCourseList.get(position - 1);
                } else if(position < recentSize + beforeSize + 2){
                    data = mBeforeCourseList.get(position - recentSize - 2);
                }
            } else {
                // With no recent group, the earlier title is at 0 and its items are at 1..size.
                if (mBeforeCourseList.size() > 0 && position <= mBeforeCourseList.size()) {
                    data = mBeforeCourseList.get(position - 1);
                }
            }
        }

        return data;
    }

    /**
     * 点击item事件监听器
     */
    public interface OnItemClickListener<T> {
        /**
         * 条目被点击时回调，传入被点击的view和条目数据
         */
        void onItemClicked(View view, T data);
    }

    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }


    /**
     * Holds the group heading, whose text is chosen only by the view type.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv;

        public TitleViewHolder(View itemView) {
            super(itemView);

            if (itemView != null) {
                titleTv = itemView.findViewById(R.id.title);
            }
        }

        /**
         * Types other than the two title types leave the text as it was.
         */
        public void onBind(int type) {
            LogUtil.i(TAG, "type : " + type);
            if (titleTv != null) {
                switch (type) {
                    case VIEW_TYPE_RECENT_TITLE:
                        titleTv.setText(R.string.recent);
                        break;
                    case VIEW_TYPE_BEFORE_TITLE:
                        titleTv.setText(R.string.before);
                        break;
                }
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mPurchaseCourseItemRl;
        ImageView mCourseCoverIv;
        TextView mCourseNameTv;
        TextView mCoursePriceTv;
        TextView mBuyDateTv;

        public ItemViewHolder(View itemView) {
            super(itemView);

            if (itemView != null) {
                mPurchaseCourseItemRl = itemView.findViewById(R.id.purchase_course);
                mCourseCoverIv = itemView.findViewById(R.id.course_cover);
                mCourseNameTv = itemView.findViewById(R.id.course_name);
                mCoursePriceTv = itemView.findViewById(R.id.course_price);
                mBuyDateTv = itemView.findViewById(R.id.buy_date);
            }
        }

        /**
         * Null data leaves the holder as it was recycled, including any earlier click listener.
         * Middle items get a plain white background; top, bottom and single items each get their
         * own drawable.
         */
        public void onBind(int type, PurchaseCourseBean data) {
            LogUtil.i(TAG, "type " + type + " data: " + data);

            if (data != null && mPurchaseCourseItemRl != null) {
                switch (type) {
                    case VIEW_TYPE_MIDDLE_ITEM:
                        mPurchaseCourseItemRl.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                        break;
                    case VIEW_TYPE_TOP_ITEM:
                        mPurchaseCourseItemRl.setBackground(
                                mContext.getDrawable(R.drawable.bg_purchase_course_top_item));
                        break;
                    case VIEW_TYPE_BOTTOM_ITEM:
                        mPurchaseCourseItemRl.setBackground(
                                mContext.getDrawable(R.drawable.bg_purchase_course_bottom_item));
                        break;
                    case VIEW_TYPE_SINGLE_ITEM:
                        mPurchaseCourseItemRl.setBackground(
                                mContext.getDrawable(R.drawable.bg_purchase_course_item));
                        break;
                }
                GlideHelper.setImgSrcUrlWithRefererHeader(data.getCourseCover(), mCourseCoverIv);
                mCourseNameTv.setText(data.getCourseName());
                mCoursePriceTv.setText(data.getMoney());
                mBuyDateTv.setText(data.getDate());

                // mItemClickListener is read when the click happens, so a listener set after
                // binding is still used; data is the bean from this bind.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 如果有点击事件监听器，回调
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClicked(v, data);
                        }
                    }
                });
            }
        }
    }

    /**
     * pos is the offset inside a group, with 0 for the title and 1..size for items. A size of 1
     * gives a single item, 2 gives top then bottom, and 3 or more give top at 1, middle below size
     * and bottom at size, e.g. size 4 gives top, middle, middle, bottom.
     */
    private int getTypeByPos(int pageType, int size, int pos) {
        if (pos == 0) {
            if (pageType == RECENT) {
                return VIEW_TYPE_RECENT_TITLE;
            } else if (pageType == BEFORE) {
                return VIEW_TYPE_BEFORE_TITLE;
            }
        } else {
            if (size == 1) {
                return VIEW_TYPE_SINGLE_ITEM;
            } else if (size == 2) {
                if (pos == 1) {
                    return VIEW_TYPE_TOP_ITEM;
                } else if (pos == 2) {
                    return VIEW_TYPE_BOTTOM_ITEM;
                }
            } else {
                if (pos == 1) {
                    return VIEW_TYPE_TOP_ITEM;
                } else if (pos < size) {
                    return VIEW_TYPE_MIDDLE_ITEM;
                } else if (pos == size) {
                    return VIEW_TYPE_BOTTOM_ITEM;
                }
            }
        }


        // Returned for an offset beyond size, which matches none of the declared view types.
        return 0;
    }
}
