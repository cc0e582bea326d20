/*
 * Hosts MyCollectFragment and passes it the otherAccount extra from the launching intent, which is
 * null when the intent lacks it, as when Me opens this screen. The fragment is added only on a
 * fresh start, because a recreated activity gets its fragment back from saved state.
 */
package com.norrolix.suishi;

import android.content.Intent;
import android.os.Bundle;

import com.norrolix.suishi.ui.mycollect.MyCollectFragment;
import com.norrolix.suishi.util.BaseActivity;

public class MyCollectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collect_activity);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String otherAccount = intent.getStringExtra("otherAccount");

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MyCollectFragment.newInstance(otherAccount))
                    .commitNow();
        }

    }
}
