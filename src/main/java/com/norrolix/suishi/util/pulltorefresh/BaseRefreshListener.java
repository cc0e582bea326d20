package com.norrolix.suishi.util.pulltorefresh;

/**
 * Told by PullToRefreshLayout when the user pulls down to refresh or pulls up to load more.
 */
public interface BaseRefreshListener {

    void refresh();

    void loadMore();
}
