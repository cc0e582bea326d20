/*
 * An ExpandableListView that measures itself to its full content height and takes part in nested
 * scrolling, so it can sit inside a scrolling parent that does the actual scrolling. Every
 * NestedScrollingChild method forwards to a NestedScrollingChildHelper created in the constructor.
 * The helper tracks the nested-scroll parent and passes scroll and fling events on to it.
 */
package com.norrolix.suishi.ui.details;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class CommentExpandableListView extends ExpandableListView implements NestedScrollingChild {

    private NestedScrollingChildHelper mScrollingChildHelper;

    public CommentExpandableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        // On API 21 and above, nested scrolling is switched on explicitly through the
        // helper-backed override.
        if (Build.VERSION.SDK_INT >= 21) {
            setNestedScrollingEnabled(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, which fits the 30 size bits of a MeasureSpec; the
        // top two bits hold the mode. Measuring AT_MOST with this size lets the list lay out all
        // of its rows, so its height equals its content height.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    //实现 NestedScrollingChild

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Each of these methods only delegates, so all nested-scroll state lives in the helper.
        mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed,
                                        @Nullable int[] offsetInWindow) {
        // Returns true only when the event was passed to a nested-scroll parent.
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy,
                                           @Nullable int[] consumed,
                                           @Nullable int[] offsetInWindow) {
        // When a parent takes part of the movement, the helper fills consumed with the amounts it
        // took, so this view scrolls only by the remainder.
        return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy,
                consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY,
                                       boolean consumed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY,
                consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        // Lets the parent claim the fling before this view handles it.
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
