/*
 * Hosts PersonProfilesFragment, which Me opens from its modify button. The fragment is added only
 * on a fresh launch, because after recreation the fragment manager has already restored it.
 */
package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.personprofiles.PersonProfilesFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * 个人资料页面。
 */
public class PersonProfilesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_profiles_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PersonProfilesFragment.newInstance())
                    .commitNow();
        }
    }

}
