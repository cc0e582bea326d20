/*
 * Pairs a view with its category string in two package-private fields.
 */
package com.norrolix.suishi.ui.publish;

import android.view.View;

public class CategoryItem {
    View view;
    String category;
}
