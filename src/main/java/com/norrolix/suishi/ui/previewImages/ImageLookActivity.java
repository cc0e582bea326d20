/*
 * A GPreviewActivity that changes nothing except its content layout, activity_image_look.
 */
package com.norrolix.suishi.ui.previewImages;

import com.previewlibrary.GPreviewActivity;
import com.norrolix.suishi.R;

public class ImageLookActivity extends GPreviewActivity {

    @Override
    public int setContentLayout() {
        return R.layout.activity_image_look;
    }

}
