/*
 * Contract for a pull-to-refresh footer: supplies its View and receives progress-out-of-total
 * updates and normal, begin and loading states.
 */
package com.norrolix.suishi.util.pulltorefresh.view;

import android.view.View;

public interface FooterView
{
    View getView();

    void finishing(float progress, float all);

    void progress(float progress, float all);

    void normal();

    void begin();

    void loading();
}
