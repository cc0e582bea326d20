/*
 * Hosts MeSettingFragment in the container. The fragment is added only on a fresh start; after
 * recreation the fragment manager restores the existing one, so no duplicate is added.
 */
package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.mesetting.MeSettingFragment;
import com.norrolix.suishi.util.BaseActivity;

public class MeSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_setting_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MeSettingFragment.newInstance())
                    .commitNow();
        }
    }
}
