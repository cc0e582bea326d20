/*
 * Hosts MyOwnLabelFragment in the container, created with both factory arguments null. The
 * fragment is added only when savedInstanceState is null, so recreation keeps the restored
 * instance instead of adding a second one.
 */
package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.setting_info.MyOwnLabelFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * 我的标签页面。
 */
public class MyLableActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_label_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MyOwnLabelFragment.newInstance(null,null))
                    .commitNow();
        }
    }


}
