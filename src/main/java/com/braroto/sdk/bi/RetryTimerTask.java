/*
 * A TimerTask that passes each run to the tracker's retryCachedReports, so the timer's period sets
 * the resend pace.
 */
package com.braroto.sdk.bi;

import java.util.TimerTask;

/**
 * Resends one stored report on each run.
 */
class RetryTimerTask extends TimerTask {

    final ActionTracker tracker;

    RetryTimerTask(ActionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.retryCachedReports();
    }
}
