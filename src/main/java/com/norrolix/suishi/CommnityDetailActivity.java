package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.commnitydetail.CommnityDetailFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * Hosts the page of the community named by extra "name" (extra "join": 1 if the user joined it).
 */
public class CommnityDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment sets its own toolbar as the action bar.
        setTheme(R.style.CommunityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, CommnityDetailFragment.newInstance(getIntent().getStringExtra("name"), getIntent().getIntExtra("join", 0)))
                    .commit();
        }
    }
}
