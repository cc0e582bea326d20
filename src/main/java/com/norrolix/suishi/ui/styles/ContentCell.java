/*
 * Base type for content rows; ContentAdapter picks each row's style by subclass.
 */
package com.norrolix.suishi.ui.styles;

public abstract class ContentCell {
    abstract public void CellType();
}
