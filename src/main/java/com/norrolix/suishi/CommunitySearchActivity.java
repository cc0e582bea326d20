/*
 * Shows the community search screen by placing CommunitySearchFragment in container; it reads no
 * extras.
 */
package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.communitysearch.CommunitySearchFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * Hosts the search screen in `container`; Home's search box opens it without extras.
 */
public class CommunitySearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, CommunitySearchFragment.newInstance())
                    .commit();
        }
    }
}
