/*
 * Click handler that starts playback in the activity's play center, using the live ID typed into
 * its input field and a fixed test title.
 */
package com.lecloud.skin.test;

import android.view.View;
import android.view.View.OnClickListener;

class PlayClickListener implements OnClickListener {
    final MainActivity activity;

    PlayClickListener(MainActivity act) {
        activity = act;
    }

    public void onClick(View arg0) {
        activity.playCenter.playVideo(activity.liveIdInput.getText() + "", "这是一个测试节目");
    }

}
