package com.norrolix.suishi.loadpages;

import com.kingja.loadsir.callback.Callback;
import com.norrolix.suishi.R;

/**
 * The loading page shown by LoadSir while content loads.
 */
public class LoadingCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }
}
