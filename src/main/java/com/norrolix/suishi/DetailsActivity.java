package com.norrolix.suishi;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.norrolix.suishi.model.HomeDataParse;
import com.norrolix.suishi.ui.details.ActivityDetailsFragment;
import com.norrolix.suishi.ui.details.DetailsData;
import com.norrolix.suishi.ui.details.PostDetailsFragment;
import com.norrolix.suishi.ui.details.TopicDetailsFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * The details of a topic, post or activity (extra "data", a DetailsData; type 0 topic, 1 post,
 * 2 activity), shown in the container details, where the author's personal page may replace it.
 */
public class DetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        if (savedInstanceState == null) {
            DetailsData data = (DetailsData) getIntent().getSerializableExtra("data");
            Fragment fragment;
            switch (data.getType()) {
                case HomeDataParse.TYPE_TOPIC:
                    fragment = TopicDetailsFragment.newInstance(data);
                    break;
                case HomeDataParse.TYPE_ACTIVITY:
                    fragment = ActivityDetailsFragment.newInstance(data);
                    break;
                default:
                    fragment = PostDetailsFragment.newInstance(data);
                    break;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.details, fragment).commit();
        }
    }
}
