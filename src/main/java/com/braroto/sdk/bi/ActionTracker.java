/*
 * Sends playback action reports, built with ActionParamsBuilder from values a PlayStatsSource
 * supplies, and runs two schedules around them. start() clears pending work, records the play
 * position for type "1" and posts a HeartStartRunnable 15 s ahead; startTimeHeart sends a "time"
 * report and starts a repeating Timer. The elapsed play time in each report is measured against
 * the static prePlayTime, which reportTime moves forward after every heartbeat. Failed reports are
 * stored by ActionReportCallback and sent again one at a time by retryCachedReports. The static
 * session uuid is shared with DeviceInfoReporter.
 */
package com.braroto.sdk.bi;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.DataUtils;
import com.lecloud.common.base.util.Logger;
import com.braroto.sdk.play.db.PlayRecordDao;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActionTracker {


    /**
     * play position recorded at the last heartbeat
     */
    private static long prePlayTime = 0;
    private final PlayStatsSource infoProvider;
    /**
     * stop() removes every callback and message posted to this handler, including a
     * HeartStartRunnable that has not run yet.
     */
    private final Handler handler = new ActionTrackerHandler(this);
    /**
     * Holds the session uuid that was current before the latest loadUuid or changeUuid call.
     */
    private String previousUuid;
    private Timer heartTimer;
    private TimerTask heartTask;
    private Timer retryTimer;
    private TimerTask retryTask;

    final Context context;

    /**
     * Static, so every tracker and DeviceInfoReporter.getUuid see the same value; it stays null
     * until refreshUuid runs.
     */
    public static String sessionUuid;

    public ActionTracker(Context context, PlayStatsSource actionInfoProvider) {
        this.context = context;
        this.infoProvider = actionInfoProvider;
    }

    /**
     * restarts the heartbeat
     */
    public void start() {
        stop();
        startHeart();
    }

    private void startHeart() {
        Logger.e("ActionTracker", "getTy:" + infoProvider.getType());
        // Only type "1" gets a baseline here; for other types prePlayTime stays 0 after stop(), so
        // their first elapsed time is measured from 0.
        if (infoProvider != null & "1".equals(infoProvider.getType())) {
            prePlayTime = infoProvider.getCurrentTime();
            Logger.e("ActionTracker", "startHeart mPrePlayTime:" + prePlayTime);

        }
        handler.postDelayed(new HeartStartRunnable(this), 15000L);
    }

    /**
     * cancels pending callbacks and the heartbeat timer
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        stopHeartTimers();
        // Resetting the baseline means the next start measures elapsed play time from a fresh
        // position.
        prePlayTime = 0;
    }

    final void startTimeHeart() {
        reportTime();
        heartTimer = new Timer();
        heartTask = new HeartTimerTask(this);
        // The Timer first fires after 60 s and then every 180 s; a cancelled Timer cannot be
        // scheduled again, so each start builds a new one.
        heartTimer.schedule(heartTask, 60000L, 180000L);
    }

    final void reportTime() {
        Logger.d("ActionTracker","mPrePlayTime:"+prePlayTime+"mCurrentTime:"+infoProvider.getCurrentTime());
        // The report is built before prePlayTime moves, so it carries the distance since the
        // previous heartbeat; prePlayTime 100 and current 250 give pt "150", and the next report
        // counts from 250.
        reportAction("time");
        prePlayTime = infoProvider.getCurrentTime();
    }

    /**
     * First run after 120 s, then every 10 s. stop() leaves this timer alone; only stopRetryTimer
     * affects it, and a new start replaces the timer of the one before.
     */
    public void startRetryTimer() {
        stopRetryTimer();
        retryTimer = new Timer();
        retryTask = new RetryTimerTask(this);
        retryTimer.schedule(retryTask, 120000L, 10000L);
    }

    public void stopRetryTimer() {
        if (retryTask != null) {
            retryTask.cancel();
        }
        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }

    private void stopHeartTimers() {
        Logger.d("ActionTracker", "stop heart timer");
        if (heartTask != null) {
            heartTask.cancel();

        }
        if (heartTimer != null) {
            heartTimer.cancel();
        }
    }

    private String loadUuid() {
        // loadUuid also records the outgoing session uuid as previousUuid, even when sendReport
        // calls it only to fill an empty local uuid.
        previousUuid = sessionUuid;
        String uuid = DataUtils.getData(DataUtils.getUUID(context));
        Logger.d("ActionTracker", "get UUID:" + uuid);
        return uuid;
    }

    /**
     * appends "_1" to the session uuid, or bumps its trailing digit
     */
    public void changeUuid() {
        Logger.d("ActionTracker", "change UUID");
        previousUuid = sessionUuid;
        // "abc" becomes "abc_1", "abc_1" becomes "abc_2" and "abc_9" becomes "abc_10". The
        // underscore may sit anywhere, so "a_b7" becomes "a_b8".
        if (sessionUuid.contains("_") && Character.isDigit(sessionUuid.charAt(sessionUuid.length() - 1))) {
            int digits = sessionUuid.length() - 1;
            while (Character.isDigit(sessionUuid.charAt(digits - 1))) digits--;
            sessionUuid = sessionUuid.substring(0, digits) + (Long.parseLong(sessionUuid.substring(digits)) + 1);
        } else {
            sessionUuid += "_1";
        }
    }

    public void refreshUuid() {
        Logger.d("ActionTracker", "refresh UUID");
        sessionUuid = loadUuid();
    }

    public void reportAction(String action) {
        sendReport(action, "0");
    }

    public void sendReport(String action, String err) {
        ActionParamsBuilder builder = new ActionParamsBuilder();
        builder.setContext(context);
        // A local uuid is loaded once and handed back to the provider, so later reports reuse it.
        String locationUuid = infoProvider.getLocalUuid();
        if (TextUtils.isEmpty(locationUuid)) {
            locationUuid = loadUuid();
            infoProvider.setLocalUuid(locationUuid);
        }
        // Where a setter runs twice, the later call wins, so lc ends up as the local uuid and not
        // previousUuid.
        Map params = builder.setAction(action).setContentId(infoProvider.getContentId())
                .setError(err)
                .setVideoId(infoProvider.getVideoId())
                .setLocation(previousUuid)
                .setVideoLength(infoProvider.getVideoLength())
                .setRetry(infoProvider.getRetry())
                .setType(infoProvider.getType())
                .setChannel(infoProvider.getChannel())
                .setAppName(infoProvider.getAppName())
                .setUrl(infoProvider.getUrl())
                .setUuid(sessionUuid)
                .setPlayTime(getElapsedPlayTime())
                .setVideoId(infoProvider.getVideoId())
                .setLiveId(infoProvider.getLiveId())
                .setLocation(locationUuid)
                .setReferer(infoProvider.getReferer())
                .setBlockTime(infoProvider.getBlockTime())
                .setTimeCost(infoProvider.getTimeCost())
                .setVideoType(infoProvider.getVideoType())
                .setSessionId(infoProvider.getSessionId())
                .setZoneId(infoProvider.getZoneId())
                .setCustomerId(infoProvider.getCustomerId())
                .buildParams();


        // The same params map goes to the callback, which stores it if the request fails.
        BaseRequest request = new BaseRequest.Builder().setParameters(params)
                .setUrl("http://stats.example/cloud_pl/").setDataParser(new ActionResponseParser())
                .setMethod(0)
                .setCallback(new ActionReportCallback(this, params)).build();
        VolleyExecutor.getInstance(context).submit(request);

    }

    public void retryCachedReports() {
        PlayRecordDao dao = PlayRecordDao.getInstance(context);
        // Each call sends at most one stored report; null means nothing is stored.
        Map params = dao.getActionTracker();

        if (params != null) {
            BaseRequest request = new BaseRequest.Builder().setParameters(params)
                    .setUrl("http://stats.example/cloud_pl/").setDataParser(new ActionResponseParser())
                    .setMethod(0)
                    .setCallback(new ActionRetryCallback(this, dao, params)).build();
            VolleyExecutor.getInstance(context).submit(request);
        } else {
            Log.v("ActionTracker", "retry ======= no data!!");
        }

    }


    /**
     * distance between the current and the last heartbeat position, capped at 180
     */
    private String getElapsedPlayTime() {
        // abs makes a backward seek count as distance too: prePlayTime 300 and current 120 give
        // 180, while 100 and 400 give 300, which is capped to 180.
        long pt = Math.abs(infoProvider.getCurrentTime() - prePlayTime);
        if (pt > 180) {
            pt = 180L;
        }
        return String.valueOf(pt);
    }


}
