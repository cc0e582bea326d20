package com.norrolix.suishi;

import android.content.Intent;
import android.os.Bundle;

import com.norrolix.suishi.ui.exclusivetest.ExclusiveTestFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * Hosts the tests in `container`. Without extras it is the ability test; CourseLearningFragment
 * opens a course assessment with from=1, course_id and tips (the course name).
 */
public class ExclusiveTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            int from = intent.getIntExtra("from", 0);
            ExclusiveTestFragment fragment;
            if (from == 1) {
                fragment = ExclusiveTestFragment.newInstance(from, intent.getStringExtra("tips"), intent.getIntExtra("course_id", 0));
            } else {
                fragment = ExclusiveTestFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }
}
