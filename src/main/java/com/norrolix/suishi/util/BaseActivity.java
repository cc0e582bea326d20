package com.norrolix.suishi.util;

import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * true lets the screen turn with the device (a video page), false keeps it upright.
     */
    public void setDisallowPortrait(boolean disallowPortrait) {
        setRequestedOrientation(disallowPortrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
