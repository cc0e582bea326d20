package com.norrolix.suishi.ui.publish;

import android.view.View;

/**
 * Callback through which SearchAdapter rows check the category limit, add a category and learn
 * whether theirs is added.
 */
public interface SearchItemListener {
    boolean IsMaxCategoryLimitNumber();
    void AddCategory(String name, View v);
    boolean IsCategoryAdded(String name);

}
