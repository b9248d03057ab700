/*
 * A read-only model of an activity's watermark settings. All three values stay strings, so callers
 * compare status and position as text, such as "1".
 */
package com.lecloud.skin.actionlive.model;

/**
 * Player config of an activity: watermark status ("1" shows it), position (1 top-left, 2
 * top-right, 3 bottom-left, 4 bottom-right) and image url.
 */
public class ActionLiveConfig {
	private String watermarkStatus;
	private String watermarkPos;
	private String watermarkUrl;

	public String getWatermarkStatus() {
		return watermarkStatus;
	}

	public String getWatermarkPos() {
		return watermarkPos;
	}

	public String getWatermarkUrl() {
		return watermarkUrl;
	}
}
