/*
 * Gson fills rateType and streamUrl by field name; without setters, either stays null when the
 * JSON lacks it.
 */
package com.braroto.sdk.play.entity;

/**
 * One definition of a live stream as the live auth answer lists it (Gson).
 */
public class Stream {
	private String rateType;
	private String streamUrl;

	public String getRateType() {
		return rateType;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	@Override
	public String toString() {
		return "Stream [rateType=" + rateType + ", streamUrl=" + streamUrl + "]";
	}
}
