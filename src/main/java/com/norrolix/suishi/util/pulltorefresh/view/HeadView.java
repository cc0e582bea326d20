package com.norrolix.suishi.util.pulltorefresh.view;

import android.view.View;

/**
 * Header counterpart of FooterView with the same state callbacks.
 */
public interface HeadView
{
  View getView();

  void finishing(float paramFloat1, float paramFloat2);

  void progress(float paramFloat1, float paramFloat2);

  void normal();

  void begin();

  void loading();
}
