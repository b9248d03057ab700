/*
 * Click handler that forwards every click to the held activity's reset method.
 */
package com.lecloud.skin.test;

import android.view.View;
import android.view.View.OnClickListener;

class ResetClickListener implements OnClickListener {
    final MainActivity activity;

    ResetClickListener(MainActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        activity.reset();

    }
}
