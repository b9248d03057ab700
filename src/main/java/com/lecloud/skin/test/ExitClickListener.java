/*
 * Click handler that ends the whole process with System.exit(0), without finishing the activity
 * first.
 */
package com.lecloud.skin.test;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * demo click listener - 'Exit' button
 */
class ExitClickListener implements OnClickListener {
    final MainActivity activity;

    ExitClickListener(MainActivity act) {
        activity = act;
    }

    public void onClick(View arg0) {
        System.exit(0);
    }

}
