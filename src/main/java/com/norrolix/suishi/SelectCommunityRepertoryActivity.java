package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.selectcommunityrepertory.SelectCommunityRepertoryFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * Hosts the community picker in `container`; the chosen name comes back as the "name" extra.
 */
public class SelectCommunityRepertoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SelectCommunityRepertoryFragment.newInstance())
                    .commit();
        }
    }
}
