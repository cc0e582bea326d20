/*
 * Hosts one WebCoursewareShowFragment, passing it the course, lesson, url and progress values read
 * from the launching Intent.
 */
package com.norrolix.suishi;

import android.content.Intent;
import android.os.Bundle;

import com.norrolix.suishi.ui.webcoursewareshow.WebCoursewareShowFragment;
import com.norrolix.suishi.util.BaseActivity;

public class WebCoursewareShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_courseware_show_activity);
        // On recreation the fragment manager restores the fragment itself, so it is only added on
        // first creation.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String courseId = intent.getStringExtra("course");
            String lessonId = intent.getStringExtra("lesson");
            String url = intent.getStringExtra("url");
            // Progress is 0.0 when the Intent carries no value.
            float progress = intent.getFloatExtra("progress", 0.0f);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, WebCoursewareShowFragment.newInstance(courseId, lessonId, url, progress))
                    .commitNow();
        }
    }
}
