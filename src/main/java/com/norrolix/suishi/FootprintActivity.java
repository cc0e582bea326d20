package com.norrolix.suishi;

import android.os.Bundle;

import com.norrolix.suishi.util.BaseActivity;

/**
 * Shell of the screen: an empty container until its screen is written.
 */
public class FootprintActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
    }
}
