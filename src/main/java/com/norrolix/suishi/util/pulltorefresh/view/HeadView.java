/*
 * Head counterpart with the same contract: a View plus progress-out-of-total updates and state
 * changes.
 */
package com.norrolix.suishi.util.pulltorefresh.view;

import android.view.View;

public interface HeadView
{
  View getView();

  void finishing(float progress, float all);

  void progress(float progress, float all);

  void normal();

  void begin();

  void loading();
}
