/*
 * Every report value comes back as a ready-to-send string, except getCurrentTime, which is a long.
 */
package com.braroto.sdk.bi;

/**
 * Supplies the values of the action reports: what is played, where and how far.
 */
public interface PlayStatsSource {

    String getType();

    long getCurrentTime();

    /**
     * The only setter: the uuid written here is what getLocalUuid hands back later.
     */
    void setLocalUuid(String uuid);

    String getLocalUuid();

    String getVideoLength();

    String getUrl();

    String getAppName();

    String getVideoId();

    String getBlockTime();

    String getTimeCost();

    String getSessionId();

    String getCustomerId();

    String getVideoType();

    String getZoneId();

    String getChannel();

    String getRetry();

    String getContentId();

    String getReferer();

    String getLiveId();
}
