package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.me.FootprintFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * Shows a post history: the user's own when the "account" extra is empty (as Me opens it).
 */
public class FootprintActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FootprintFragment.newInstance(getIntent().getStringExtra("account")))
                    .commitNow();
        }
    }
}
