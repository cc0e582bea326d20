/*
 * Acts as an ItemDecoration: getItemOffsets reserves size pixels after each item that gets a
 * divider, and onDraw paints the ColorDrawable into that gap. Both go through hasDivider(), so the
 * reserved space and the drawing always agree. internalDistance and childHideCount are read on
 * every call, so changes take effect the next time the list lays out and draws.
 */
package com.norrolix.suishi.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.R;
import com.norrolix.suishi.util.DensityUtils;

/**
 * A 1dp divider line between the items of a list (VERTICAL: below each item, HORIZONTAL: right
 * of each item). getInternalDistance() holds the insets of the line from the list's edges; the
 * last setChildHideCount(n) items get no divider (e.g. a footer row).
 */
public class CustomDividerItem extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Drawable divider;
    private final int size;
    private final Rect internalDistance = new Rect();
    private int childHideCount;

    public CustomDividerItem(Context context, int orientation) {
        this.orientation = orientation;
        divider = new ColorDrawable(ContextCompat.getColor(context, R.color.divider_line));
        // Clamped to at least 1 pixel in case the dp conversion gives 0.
        size = Math.max(1, DensityUtils.dp2px(context, 1));
    }

    public Rect getInternalDistance() {
        return internalDistance;
    }

    public void setChildHideCount(int childHideCount) {
        this.childHideCount = childHideCount;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example: 10 items with childHideCount 2 gives dividers at positions 0 to 7. A child
        // being removed (NO_POSITION) gets none, and a hide count at or above the item count hides
        // them all.
        return position != RecyclerView.NO_POSITION && position < count - childHideCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            // The rect handed in is set in every branch, so an item without a divider reserves no
            // space.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == RecyclerView.VERTICAL) {
                int top = child.getBottom();
                // Spans the list's inner width minus the left and right insets; the top and bottom
                // insets are not used in this orientation.
                divider.setBounds(parent.getPaddingLeft() + internalDistance.left, top,
                        parent.getWidth() - parent.getPaddingRight() - internalDistance.right, top + size);
            } else {
                int left = child.getRight();
                // Spans the inner height minus the top and bottom insets; the left and right
                // insets are not used here.
                divider.setBounds(left, parent.getPaddingTop() + internalDistance.top,
                        left + size, parent.getHeight() - parent.getPaddingBottom() - internalDistance.bottom);
            }
            divider.draw(c);
        }
    }
}
