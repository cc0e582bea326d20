package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.communityfollowusers.CommunityFollowUsersFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * Hosts the members of the community named by extra "category".
 */
public class CommunityFollowUsersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment sets its own toolbar as the action bar.
        setTheme(R.style.CommunityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, CommunityFollowUsersFragment.newInstance(getIntent().getStringExtra("category")))
                    .commit();
        }
    }
}
