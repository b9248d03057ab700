/*
 * Click handler that asks the FetchLogLoader instance, obtained with the held MainActivity1 as its
 * context, to fetch logs on each click.
 */
package com.lecloud.skin.test;

import android.view.View;
import android.view.View.OnClickListener;

import com.braroto.sdk.log.FetchLogLoader;

class FetchLogClickListener implements OnClickListener {
    final MainActivity1 activity;

    FetchLogClickListener(MainActivity1 act) {
        activity = act;
    }

    public void onClick(View v) {
        FetchLogLoader.getInstance(activity).fetchLog();

    }

}
