/*
 * A bottom bar where each item builds a new page and puts it into container; the publish item
 * opens PublicationActivity instead and stays unselected. On first creation the first menu item is
 * selected in code, which runs the listener and shows its page.
 */
package com.norrolix.suishi;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norrolix.suishi.ui.home.Home;
import com.norrolix.suishi.ui.recommend.RecommendFragment;
import com.norrolix.suishi.ui.study.StudyFragment;
import com.norrolix.suishi.util.BaseActivity;

/**
 * The main screen: a bottom bar whose items show the app's pages in `container`.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Returning false for a null page leaves the previously selected item highlighted.
        navView.setOnNavigationItemSelectedListener(item -> {
            Fragment page = newPage(item.getItemId());
            if (page != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commit();
            }
            return page != null;
        });
        // After recreation the fragment manager restores the shown page, so nothing is selected in
        // code; the size check keeps getItem(0) off an empty menu.
        if (savedInstanceState == null && navView.getMenu().size() > 0) {
            navView.setSelectedItemId(navView.getMenu().getItem(0).getItemId());
        }
    }

    // The page of a bottom-bar item.
    private Fragment newPage(int itemId) {
        // Each call builds a new fragment, so the previous page's state is not kept when switching
        // tabs.
        if (itemId == R.id.navigation_home) {
            return new Home();
        }
        if (itemId == R.id.navigation_hall) {
            return new RecommendFragment();
        }
        if (itemId == R.id.navigation_publish) {
            // 发布 opens the publication flow rather than a page.
            startActivity(new Intent(this, PublicationActivity.class));
            return null;
        }
        if (itemId == R.id.navigation_study) {
            return StudyFragment.newInstance();
        }
        if (itemId == R.id.navigation_me) {
            return new Me();
        }
        // An unknown item shows nothing and is not selected.
        return null;
    }
}
