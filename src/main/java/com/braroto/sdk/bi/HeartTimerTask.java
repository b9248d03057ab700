/*
 * A TimerTask whose every run calls the tracker's reportTime, so the timer's period sets the
 * spacing between heartbeats.
 */
package com.braroto.sdk.bi;

import java.util.TimerTask;

/**
 * One heartbeat: reports the play time since the previous one.
 */
class HeartTimerTask extends TimerTask {

    final ActionTracker tracker;

    HeartTimerTask(ActionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.reportTime();
    }
}
