/*
 * Callbacks given the tab and title views when a tab is selected or unselected.
 */
package com.norrolix.suishi.interfaces;

import android.widget.TextView;

/**
 * 页卡选择
 */
public interface OnTabSelectedListener {

    void tabSelect(TextView tvTab, TextView tvTitle);

    void tabUnselect(TextView tvTab, TextView tvTitle);
}
