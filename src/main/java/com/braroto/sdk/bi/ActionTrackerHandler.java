/*
 * A Handler that keeps its ActionTracker and always binds to the main looper, so posted work runs
 * on the UI thread whichever thread creates it.
 */
package com.braroto.sdk.bi;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the tracker's delayed heartbeat start on the main thread.
 */
class ActionTrackerHandler extends Handler {

    final ActionTracker tracker;

    ActionTrackerHandler(ActionTracker tracker) {
        super(Looper.getMainLooper());
        this.tracker = tracker;
    }
}
