/*
 * Holds only the tracker and, when run, calls its startTimeHeart; the delay before that comes from
 * whoever posts it.
 */
package com.braroto.sdk.bi;

/**
 * Starts the periodic "time" heartbeat once the first delay has passed.
 */
class HeartStartRunnable implements Runnable {

    final ActionTracker tracker;

    HeartStartRunnable(ActionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.startTimeHeart();
    }
}
