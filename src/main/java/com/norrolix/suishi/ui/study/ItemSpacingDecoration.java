/*
 * Adds spacing around RecyclerView items. In a grid, each item narrower than the full row gets a
 * share of the horizontal spacing based on its column, plus a bottom gap, while full-width items
 * get no side offsets. Other layouts get the horizontal spacing on both sides and no vertical gap.
 */
package com.norrolix.suishi.ui.study;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置item的上下左右间距分割线
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int mVerticalSpacing;
    private int mHorizontalSpacing;

    public ItemSpacingDecoration(int itemVerticalSpacing, int itemHorizontalSpacing) {
        mVerticalSpacing = itemVerticalSpacing;
        mHorizontalSpacing = itemHorizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager != null) {
            // Inside a grid the view's params are GridLayoutManager.LayoutParams, which supply its
            // span index and span size.
            if (layoutManager instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanIndex = layoutParams.getSpanIndex();
                int spanSize = layoutParams.getSpanSize();

                //网格布局
                setGridItemOffsets(outRect, spanIndex, spanSize, spanCount);
            } else {
                //其他布局只设置左右间距
                setItemOffsets(outRect);
            }
        } else {
            // With no layout manager the default offsets, which are all zero, are used.
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    private void setItemOffsets(Rect outRect) {
        outRect.left = mHorizontalSpacing;
        outRect.right = mHorizontalSpacing;
    }

    private void setGridItemOffsets(Rect outRect, int spanIndex, int spanSize, int spanCount) {
        if (spanSize == spanCount) {//满行
            outRect.left = 0;
            outRect.right = 0;
        } else {
            int column = spanIndex % spanCount; // item所在列
            // Worked example with 3 spans and 30 px: the columns get left/right offsets of 30/10,
            // 20/20 and 10/30. The outer edges are then 30, and each gap between neighbours is
            // 10+20 or 20+10, which is 30. Multiplying before the integer division keeps rounding
            // loss small.
            outRect.left = mHorizontalSpacing - column * mHorizontalSpacing / spanCount;
            outRect.right = (column + 1) * mHorizontalSpacing / spanCount;

            //不是满行的项目设置下偏移
            outRect.bottom = mVerticalSpacing;
        }
    }
}
