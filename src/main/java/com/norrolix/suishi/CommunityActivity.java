package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.mycommunity.MyCommunityFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * Hosts the communities of the user, or of the account in extra "otherAccount".
 */
public class CommunityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment sets its own toolbar as the action bar.
        setTheme(R.style.CommunityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MyCommunityFragment.newInstance(getIntent().getStringExtra("otherAccount")))
                    .commit();
        }
    }
}
