/*
 * A FrameLayout that wraps one content view and adds its own header and footer at zero height.
 * Touch handling takes over a vertical drag only when the content cannot scroll further in that
 * direction, then turns the damped drag into an offset. moveTo grows the header or footer to that
 * height and moves the content by the same amount. On release past the trigger height, the layout
 * holds at that height, calls the listener's refresh or loadMore, and ignores touches until
 * finishRefresh or finishLoadMore sets the offset back to zero.
 */
package com.norrolix.suishi.util.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrolix.suishi.util.pulltorefresh.util.DisplayUtil;
import com.norrolix.suishi.util.pulltorefresh.view.FooterView;
import com.norrolix.suishi.util.pulltorefresh.view.HeadRefreshView;
import com.norrolix.suishi.util.pulltorefresh.view.HeadView;
import com.norrolix.suishi.util.pulltorefresh.view.LoadMoreView;

/**
 * Holds one content view (a list). Pulling it down past the header's height asks the listener to
 * refresh, pulling it up past the footer's height asks it to load more; the header or footer stays
 * shown until finishRefresh() or finishLoadMore().
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * Halves the finger movement, so a 200-pixel drag pulls the view 100 pixels.
     */
    private static final float DAMPING = 0.5f;

    private final HeadView headView;
    private final FooterView footerView;
    private View childView;
    private BaseRefreshListener refreshListener;
    /**
     * triggerHeight (60 dp) is the pull needed to start a refresh or load and also the height held
     * while it runs; maxHeight (150 dp) caps the pull.
     */
    private final int triggerHeight;
    private final int maxHeight;
    private final int touchSlop;

    /**
     * canRefresh and canLoadMore switch each direction off. isRefresh and isLoadMore stay true
     * from release until the matching finish call, and while they are true both touch methods fall
     * through to FrameLayout.
     */
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    private boolean isRefresh;
    private boolean isLoadMore;
    private float downY;
    /** Current pull: positive while pulling down, negative while pulling up. */
    private int offset;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headView = new HeadRefreshView(context);
        footerView = new LoadMoreView(context);
        triggerHeight = DisplayUtil.dp2Px(context, 60);
        maxHeight = DisplayUtil.dp2Px(context, 150);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be child 0 as inflated from the layout; the header and footer are added
        // after it, at height 0 and pinned to the top and bottom.
        childView = getChildAt(0);
        addView(headView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        addView(footerView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
        headView.normal();
        footerView.normal();
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** Hides the header after a refresh. */
    public void finishRefresh() {
        isRefresh = false;
        // finishing receives the current offset before moveTo(0) clears it.
        headView.finishing(offset, triggerHeight);
        headView.normal();
        moveTo(0);
    }

    /** Hides the footer after a load. */
    public void finishLoadMore() {
        isLoadMore = false;
        // The offset is negative during a load, so it is negated to give the pull distance.
        footerView.finishing(-offset, triggerHeight);
        footerView.normal();
        moveTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh or load runs, nothing is intercepted and drags reach the content
        // unchanged.
        if (childView == null || isRefresh || isLoadMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A downward drag past the touch slop is taken only when the content is already at
                // its top, so ordinary scrolling still reaches the list. An upward drag likewise
                // needs the content at its bottom.
                if (dy > touchSlop && canRefresh && !childView.canScrollVertically(-1)) {
                    headView.begin();
                    return true;
                }
                if (dy < -touchSlop && canLoadMore && !childView.canScrollVertically(1)) {
                    footerView.begin();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (childView == null || isRefresh || isLoadMore) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The pull is measured from the downY set on ACTION_DOWN during interception, so
                // it includes the slop; a finger 300 px below that point, for example, gives a
                // pull of 150, clamped to maxHeight.
                int pull = (int) ((event.getY() - downY) * DAMPING);
                if (pull > 0 && canRefresh) {
                    moveTo(Math.min(pull, maxHeight));
                    headView.progress(offset, triggerHeight);
                } else if (pull < 0 && canLoadMore) {
                    moveTo(Math.max(pull, -maxHeight));
                    footerView.progress(-offset, triggerHeight);
                } else {
                    moveTo(0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the offset is compared with triggerHeight. At density 2 that is 120
                // px, so an offset of 130 starts a refresh, -130 starts a load, and 100 springs
                // back.
                if (offset >= triggerHeight) {
                    startRefresh();
                } else if (-offset >= triggerHeight) {
                    startLoadMore();
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRefresh() {
        isRefresh = true;
        // The header is held at exactly the trigger height while the listener works; with no
        // listener it stays in loading until finishRefresh is called.
        moveTo(triggerHeight);
        headView.loading();
        if (refreshListener != null) {
            refreshListener.refresh();
        }
    }

    private void startLoadMore() {
        isLoadMore = true;
        moveTo(-triggerHeight);
        footerView.loading();
        if (refreshListener != null) {
            refreshListener.loadMore();
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        // The sign of offset decides which of header and footer has nonzero height, so the other
        // is always 0. The content moves by the same offset, keeping it just below the header or
        // just above the footer.
        setHeight(headView.getView(), Math.max(offset, 0));
        setHeight(footerView.getView(), Math.max(-offset, 0));
        if (childView != null) {
            childView.setTranslationY(offset);
        }
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The layout request is skipped when the height has not changed.
        if (params != null && params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
