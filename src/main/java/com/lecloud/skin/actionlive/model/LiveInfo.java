/*
 * A read-only model of one camera: liveId picks the live to play, and previewStreamPlayUrl feeds
 * its preview.
 */
package com.lecloud.skin.actionlive.model;

/**
 * One camera position of an activity: the live it plays and the stream its preview shows.
 */
public class LiveInfo {
	private String liveId;
	private String previewStreamPlayUrl;

	public String getLiveId() {
		return liveId;
	}

	public String getPreviewStreamPlayUrl() {
		return previewStreamPlayUrl;
	}
}
