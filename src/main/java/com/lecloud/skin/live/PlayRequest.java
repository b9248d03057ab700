/*
 * Immutable except for streamId. A request is built with a live id, or with none through the
 * title-only constructor, plus a title; streamId is added later through its setter.
 */
package com.lecloud.skin.live;

/**
 * What a live play center is asked to play: a live id or a stream id, and the title to show.
 */
public class PlayRequest {

	private final String liveId;
	private final String title;
	private String streamId;
	private final boolean autoPlay = true;

	public PlayRequest(String liveId, String title) {
		this.liveId = liveId;
		this.title = title;
	}

	/**
	 * Leaves liveId null; streamId stays null until setStreamId is called.
	 */
	public PlayRequest(String title) {
		this(null, title);
	}

	public String getLiveId() {
		return liveId;
	}

	public String getTitle() {
		return title;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	/**
	 * True for every request: playVideo starts playback once auth has listed the definitions.
	 */
	public boolean isAutoPlay() {
		return autoPlay;
	}
}
