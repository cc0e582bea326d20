/*
 * Hosts OpenCourseSummaryFragment and hands it the course and cover strings and the lessonId from
 * the launching intent. Missing string extras arrive as null, and a missing lessonId becomes 0.
 */
package com.norrolix.suishi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norrolix.suishi.ui.opencoursesummary.OpenCourseSummaryFragment;
import com.norrolix.suishi.util.BaseActivity;

public class OpenCourseSummaryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already in place while BaseActivity's
        // onCreate runs.
        setDisallowPortrait(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_course_summary_activity);
        // The fragment is created only on a fresh start. After recreation the intent extras are
        // not re-read, and the restored fragment keeps its own arguments.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String course = intent.getStringExtra("course");
            String cover = intent.getStringExtra("cover");
            int lessonId = intent.getIntExtra("lessonId", 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, OpenCourseSummaryFragment.newInstance(course, cover, lessonId))
                    .commitNow();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
