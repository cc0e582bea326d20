/*
 * Holds a list footer's progress bar and text and switches what they show by a status code. A
 * caller first stores the code with setStatus and then calls changeLayout, which reads it.
 * setStatus alone changes nothing on screen.
 */
package com.norrolix.suishi.control;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrolix.suishi.R;

/**
 * The last row of a comment list: 0 shows nothing, 1 "加载中...", 2 "没有更多了".
 */
public class FooterHolder extends RecyclerView.ViewHolder {
    private final ProgressBar progressBar;
    private final TextView textView;
    /**
     * Starts at 0, so a footer laid out before any setStatus shows neither view.
     */
    private int status;

    public FooterHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.footer_progress);
        textView = itemView.findViewById(R.id.footer_text);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Shows the views for the last status set. */
    public void changeLayout() {
        switch (status) {
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("加载中...");
                break;
            case 2:
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("没有更多了");
                break;
            // Any code other than 1 or 2, such as 0 or 5, hides both views.
            default:
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                break;
        }
    }
}
