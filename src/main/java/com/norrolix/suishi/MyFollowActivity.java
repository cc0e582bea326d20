/*
 * Hosts MyFollowFragment for the list of followed users and passes along the otherAccount extra,
 * which is null when the intent has none, as when Me launches it. On recreation savedInstanceState
 * is non-null, so the restored fragment is kept rather than a second one being added.
 */
package com.norrolix.suishi;

import android.content.Intent;
import android.os.Bundle;

import com.norrolix.suishi.ui.myfollower.MyFollowFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * 【关注的人】
 */
public class MyFollowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_follow_activity);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String otherAccount = intent.getStringExtra("otherAccount");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MyFollowFragment.newInstance(otherAccount))
                    .commitNow();
        }
    }


}
