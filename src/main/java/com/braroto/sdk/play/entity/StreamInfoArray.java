/*
 * Read-only after Gson fills it by field name; absent keys leave the strings and the list null and
 * abTimeShift 0.
 */
package com.braroto.sdk.play.entity;

import java.util.List;

/**
 * The live auth answer (Gson): the streams of a live, or an error code and message when there are
 * none.
 */
public class StreamInfoArray {
	private String title;
	private String customerId;
	private int abTimeShift;
	/**
	 * errCode is a string, so compare it as text, not as a number.
	 */
	private String errCode;
	private String errMsg;
	/**
	 * Null rather than empty when the answer carries no streams.
	 */
	private List<Stream> streams;

	public String getTitle() {
		return title;
	}

	public String getCustomerId() {
		return customerId;
	}

	/** Non-zero when the live can be shifted back in time. */
	public int getAbTimeShift() {
		return abTimeShift;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public List<Stream> getStreams() {
		return streams;
	}
}
