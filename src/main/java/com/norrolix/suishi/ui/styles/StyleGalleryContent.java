/*
 * Marker row type that makes ContentAdapter use the gallery style.
 */
package com.norrolix.suishi.ui.styles;

public class StyleGalleryContent extends ContentCell {
    @Override
    public void CellType() {

    }
}
