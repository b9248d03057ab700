/*
 * A demo screen that only wires the fetch-log button to FetchLogClickListener, passing this
 * activity to it; nothing else is set up.
 */
package com.lecloud.skin.test;

import android.app.Activity;
import android.os.Bundle;

import com.lecloud.skin.R;

/**
 * Demo screen with a Fetch log button that reads the device log.
 */
public class MainActivity1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        findViewById(R.id.fetch_log_button).setOnClickListener(new FetchLogClickListener(this));
    }
}
