/*
 * Wraps the iResearch video tracker library as a lazily created singleton. createVideoInfo builds
 * a fresh c instance from the current video id and values from the library. sendVideoEvent fills
 * that instance with an event key and times, asks the library for a request URL and hands the URL
 * to a TrackerSendThread. sendVideoEvent only logs and returns until createVideoInfo has been
 * called.
 */
package com.braroto.sdk.bi;

import android.content.Context;

import cn.com.iresearch.mvideotracker.a_2;

import com.lecloud.common.base.util.Logger;

public class IresearchTracker {
    private static IresearchTracker instance;
    final Context context;
    private final String uaid;
    private String videoId;
    private cn.com.iresearch.mvideotracker.c tracker;


    /**
     * The uaid read from a_2 is passed straight back to it.
     */
    private IresearchTracker(Context context) {
        this.context = context;
        uaid = a_2.a(context).a();
        Logger.d("IRTracker", "mUaid:" + uaid);
        a_2.a(context).a(uaid);
    }

    public static IresearchTracker getInstance(Context context) {
        // Not synchronized; the first Context is kept and any later one is ignored.
        if (instance == null) {
            instance = new IresearchTracker(context);
        }
        return instance;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    public cn.com.iresearch.mvideotracker.c createVideoInfo() {
        tracker = new cn.com.iresearch.mvideotracker.c();
        // The video id is read into the instance now, so a later setVideoId affects only the next
        // createVideoInfo.
        tracker.b(videoId);
        tracker.a(a_2.a(context).b());
        tracker.c("examplevendor");
        tracker.d("init");
        return tracker;
    }

    public void sendVideoEvent(String keyStr,long startTimes,long endTimes) {
        if (tracker == null) {
            Logger.d("IRTracker","VideoPlayInfo is null");
            return;
        }
        try {
            tracker.d(keyStr);
            tracker.a(startTimes);
            tracker.b(endTimes);
            // "play" and any key not recognized here use "A-0-0"; only "end" uses "B-0-0".
            String actionCode = "A-0-0";
            if (keyStr.equals("play")) {
                actionCode =  "A-0-0";
            } else if (keyStr.equals("end")) {
                actionCode =  "B-0-0";
            }

            String url = cn.com.iresearch.mvideotracker.b.a(context, tracker, actionCode);
            new TrackerSendThread(this,url, keyStr).start();
        } catch (Exception e) {
            Logger.e("IRTracker", "sendVideoTracker Exception", e);
        }
    }
}
