/*
 * A demo screen that builds a LivePlayCenter and puts its view in the container. It ties the
 * center to the activity's lifecycle: it pauses on pause, resumes on resume, and destroys the
 * center together with the LeCloud runtime.
 */
package com.lecloud.skin.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lecloud.common.cde.LeCloud;
import com.lecloud.skin.R;
import com.lecloud.skin.live.LivePlayCenter;

/**
 * Demo launcher: type a live id, Play plays it in a LivePlayCenter, Reset starts over, Exit ends
 * the process.
 */
public class MainActivity extends Activity {
    EditText liveIdInput;
    LivePlayCenter playCenter;
    private ViewGroup playerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LeCloud is initialised before any play center is made, and released in onDestroy only
        // after the center is destroyed.
        LeCloud.init(getApplicationContext());
        setContentView(R.layout.activity_main);
        liveIdInput = (EditText) findViewById(R.id.live_id_input);
        playerContainer = (ViewGroup) findViewById(R.id.player_container);
        findViewById(R.id.play_button).setOnClickListener(new PlayClickListener(this));
        findViewById(R.id.reset_button).setOnClickListener(new ResetClickListener(this));
        findViewById(R.id.exit_button).setOnClickListener(new ExitClickListener(this));
        // A player view is in place from the start, so reset and the lifecycle methods always find
        // a center.
        newPlayCenter();
    }

    private void newPlayCenter() {
        playCenter = new LivePlayCenter(this);
        playerContainer.addView(playCenter.getPlayerView());
    }

    /**
     * Drops the current player and shows a fresh one.
     */
    void reset() {
        playCenter.destroyVideo();
        // Removing all views drops the old player view before the new one is added, so only one
        // player view is ever shown.
        playerContainer.removeAllViews();
        newPlayCenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only what onPause paused (state 3) is resumed; a player that never played stays idle.
        if (playCenter.getCurrentPlayState() == 3) {
            playCenter.resumeVideo();
        }
    }

    @Override
    protected void onPause() {
        // Only a center in state 2 is paused; a center in any other state is left as it is.
        if (playCenter.getCurrentPlayState() == 2) {
            playCenter.pauseVideo();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        playCenter.destroyVideo();
        // Called after destroyVideo, so the player is torn down before the LeCloud runtime is
        // released.
        LeCloud.destory();
        super.onDestroy();
    }
}
