package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.ui.study.CourseRepositoryFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * The course library: the major courses the user has not taken yet.
 */
public class CourseRepositoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page brings its own toolbar.
        setTheme(R.style.StudyTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, CourseRepositoryFragment.newInstance())
                    .commitNow();
        }
    }
}
