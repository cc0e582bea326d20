/*
 * Reads the course name, study status and pay status from the intent and hands them to
 * CourseLearningFragment, which fills container.
 */
package com.norrolix.suishi;

import android.content.Intent;
import android.os.Bundle;

import com.norrolix.suishi.ui.courselearning.CourseLearningFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * One course: extras name, study_status (0 not taken, 1 learning, 2 passed) and pay_status.
 */
public class CourseLearningActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page brings its own toolbar.
        setTheme(R.style.StudyTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // commitNow adds the fragment synchronously, so it exists when onCreate returns;
            // missing extras become study status 0 (not taken) and pay status false.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, CourseLearningFragment.newInstance(intent.getStringExtra("name"),
                            intent.getIntExtra("study_status", 0), intent.getBooleanExtra("pay_status", false)))
                    .commitNow();
        }
    }
}
