/*
 * A mutable holder with no validation: every setter stores its argument as given, nulls included,
 * and nothing ties the live fields to the on-demand ones, so a caller may fill both sets. The
 * saved definition and position travel alongside whichever kind of playback is chosen.
 */
package com.braroto.sdk.play.entity;

/**
 * What to play: a live id or stream id for live playback, or the user/video pair with the user key
 * and payer credentials for on-demand playback; plus the saved definition and position.
 */
public class Config {
	private String liveId;
	private String streamId;
	private String userKey;
	private String userUnique;
	private String videoUnique;
	private String payerName;
	private String checkCode;
	private String defination;
	/**
	 * seek and isContinue start at 0 and false until their setters run.
	 */
	private int seek;
	private boolean isContinue;
	private boolean ap;

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getUserUnique() {
		return userUnique;
	}

	public void setUserUnique(String userUnique) {
		this.userUnique = userUnique;
	}

	public String getVideoUnique() {
		return videoUnique;
	}

	public void setVideoUnique(String videoUnique) {
		this.videoUnique = videoUnique;
	}

	public String getPayerName() {
		return payerName;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getDefination() {
		return defination;
	}

	public void setDefination(String defination) {
		this.defination = defination;
	}

	public int getSeek() {
		return seek;
	}

	public void setSeek(int seek) {
		this.seek = seek;
	}

	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	/** Auto-play flag for the stats reports; no caller sets it, so it reads false. */
	public boolean isAp() {
		return ap;
	}

	@Override
	public String toString() {
		// Leaves out userKey, payerName, checkCode and ap, so logging a Config shows none of the
		// credentials.
		return "Config [liveId=" + liveId + ", streamId=" + streamId + ", userUnique=" + userUnique
				+ ", videoUnique=" + videoUnique + ", defination=" + defination + ", seek=" + seek
				+ ", continue=" + isContinue + "]";
	}
}
