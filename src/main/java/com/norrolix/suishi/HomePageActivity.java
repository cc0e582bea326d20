/*
 * Opens PersonalHomePageFragment for the account in extra "account", placed in the details
 * container of activity_details, with false passed as the fragment's second argument.
 */
package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.personal_homepage.PersonalHomePageFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * A user's personal page (extra "account").
 */
public class HomePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        if (savedInstanceState == null) {
            // Added only on first creation; after recreation the restored fragment is kept.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.details, PersonalHomePageFragment.newInstance(getIntent().getStringExtra("account"), false))
                    .commit();
        }
    }
}
