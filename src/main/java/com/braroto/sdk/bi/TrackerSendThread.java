/*
 * Sends one prepared tracker URL on its own thread and logs the outcome: a return of 0 from b.b
 * counts as failure, and any other value as success.
 */
package com.braroto.sdk.bi;

import com.lecloud.common.base.util.Logger;

class TrackerSendThread extends Thread {

    /**
     * Kept for its context, which b.b is given along with the URL.
     */
    final IresearchTracker tracker;
    private final String url;
    private final String action;

    TrackerSendThread(IresearchTracker tracker,String url, String action) {
        this.tracker = tracker;
        this.url = url;
        this.action = action;
    }

    @Override
    public void run() {
        Logger.d("IRTracker","videoTracker request url:" + url);
        if (cn.com.iresearch.mvideotracker.b.b(tracker.context,url) == 0) {
            Logger.d("IRTracker","sendVideoTracker action:" + action + ",Fail");
        } else {
            Logger.d("IRTracker","sendVideoTracker action:" + action + ",Success");
        }
    }
}
