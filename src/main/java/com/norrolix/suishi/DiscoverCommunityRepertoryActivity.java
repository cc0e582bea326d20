package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.discovercommunityrepertory.DiscoverCommunityRepertoryFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * Hosts the community browser (categories and search); Up returns RESULT_OK.
 */
public class DiscoverCommunityRepertoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment sets its own toolbar as the action bar.
        setTheme(R.style.CommunityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DiscoverCommunityRepertoryFragment.newInstance())
                    .commit();
        }
    }
}
