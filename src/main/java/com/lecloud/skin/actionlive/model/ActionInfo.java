/*
 * A read-only model of an activity filled from JSON. Only getLiveInfo adds logic, which guards
 * index access to the camera list.
 */
package com.lecloud.skin.actionlive.model;

import java.util.List;

/**
 * An activity as the activity info request returns it: its name, its camera positions (lives),
 * the ad ark, and an error code and message when the activity can't be played.
 */
public class ActionInfo {
	private String activityName;
	/**
	 * Read apart from the list, so it may differ from liveInfos.size(); getLiveInfo is bounded by
	 * the list, not by this value.
	 */
	private int liveNum;
	private List<LiveInfo> liveInfos;
	private String errCode;
	private String errMsg;
	private String ark;

	public String getActivityName() {
		return activityName;
	}

	public int getLiveNum() {
		return liveNum;
	}

	public List<LiveInfo> getLiveInfos() {
		return liveInfos;
	}

	/**
	 * The live at index, or null when there is none there.
	 */
	public LiveInfo getLiveInfo(int index) {
		// A missing list or an index outside 0..size-1 gives null instead of an exception: with
		// two lives, index 2 gives null.
		if (liveInfos == null || index < 0 || index >= liveInfos.size()) {
			return null;
		}
		return liveInfos.get(index);
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getArk() {
		return ark;
	}
}
