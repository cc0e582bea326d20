package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.publishcommunity.PublishCommunityFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * Hosts the community post editor in `container`. Home opens it for a result without extras; a
 * community page passes its name as "category", shown as the chosen community.
 */
public class PublishCommunityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PublishCommunityFragment.newInstance(getIntent().getStringExtra("category")))
                    .commit();
        }
    }
}
