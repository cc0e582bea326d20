package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.publish.PublicationFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * The publication flow opened by the bottom bar's 发布 item: the choice of a post, topic or
 * activity, and their editors, one after the other in `publish`.
 */
public class PublicationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publication);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.publish, PublicationFragment.newInstance())
                    .commit();
        }
    }
}
