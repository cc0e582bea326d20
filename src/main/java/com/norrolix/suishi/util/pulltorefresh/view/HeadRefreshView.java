/*
 * The header that PullToRefreshLayout creates, which inflates pull_to_refresh_head into itself and
 * shows a prompt text and a spinner. The layout drives it through the HeadView calls: normal at
 * rest and after a refresh finishes, begin when a pull is taken, progress on each move, and
 * loading once a refresh starts.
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
 * The default header of PullToRefreshLayout: a text that follows the pull and a spinner while
 * refreshing.
 */
public class HeadRefreshView extends FrameLayout implements HeadView {
    private final TextView textView;
    private final ProgressBar progressBar;

    public HeadRefreshView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, this);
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
        // progress and all are in pixels; the text switches to the release prompt once the pull
        // reaches the trigger height, for example 120 of 120.
        textView.setText(progress >= all ? "释放刷新" : "下拉刷新");
    }

    @Override
    public void normal() {
        progressBar.setVisibility(GONE);
        textView.setText("下拉刷新");
    }

    @Override
    public void begin() {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void loading() {
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在刷新...");
    }
}
