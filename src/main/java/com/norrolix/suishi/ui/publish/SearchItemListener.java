package com.norrolix.suishi.ui.publish;

import android.view.View;

/**
 * Callback through which SearchAdapter rows check the category limit and add a category.
 */
public interface SearchItemListener {
    boolean IsMaxCategoryLimitNumber();
    void AddCategory(String name, View v);

}
