/*
 * The footer that PullToRefreshLayout creates, which inflates pull_to_refresh_footer into itself
 * and shows a prompt text and a spinner. The layout calls normal at rest and after a load
 * finishes, begin when an upward pull is taken, progress on each move, and loading once load-more
 * starts.
 */
package com.norrolix.suishi.util.pulltorefresh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrolix.suishi.R;

/**
 * The default footer of PullToRefreshLayout: a text that follows the pull and a spinner while
 * loading more.
 */
public class LoadMoreView extends FrameLayout implements FooterView {
    private final TextView textView;
    private final ProgressBar progressBar;

    public LoadMoreView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, this);
        textView = findViewById(R.id.pull_to_refresh_text);
        progressBar = findViewById(R.id.pull_to_refresh_progress);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void finishing(float progress, float all) {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void progress(float progress, float all) {
        // The layout passes the negated offset, so progress is positive here; once it reaches all,
        // the trigger height, the text switches to the release prompt.
        textView.setText(progress >= all ? "释放加载" : "上拉加载更多");
    }

    @Override
    public void normal() {
        progressBar.setVisibility(GONE);
        textView.setText("上拉加载更多");
    }

    @Override
    public void begin() {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void loading() {
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在加载...");
    }
}
