package com.norrolix.suishi.util.pulltorefresh.view;

import android.view.View;

/**
 * Footer of a pull-to-refresh list; getView supplies the view that the list adds as its footer.
 */
public interface FooterView
{
    View getView();

    void finishing(float paramFloat1, float paramFloat2);

    void progress(float paramFloat1, float paramFloat2);

    void normal();

    void begin();

    void loading();
}
