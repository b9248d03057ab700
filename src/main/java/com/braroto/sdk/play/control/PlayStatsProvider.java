/*
 * Exposes a PlayController's current state as the string fields of PlayStatsSource. Every getter
 * reads the controller's fields at the moment it is called, so each value reflects that moment.
 * Unknown or unset values come back as null. On each call a non-empty liveId marks the stream as
 * live, and that choice switches both the channel and the source of the current time. The local
 * UUID round-trips through the controller's spHelper.
 */
package com.braroto.sdk.play.control;

import android.text.TextUtils;

import com.braroto.sdk.bi.PlayStatsSource;

/**
 * 统计数据提供。
 */
final class PlayStatsProvider implements PlayStatsSource {
	final PlayController controller;

	PlayStatsProvider(final PlayController controller) {
		this.controller = controller;
	}

	@Override
	public String getVideoLength() {
		if (controller.player != null) {
			long duration = controller.player.playerGetTotalDuration();
			// Durations above 6000 are clamped: 7200 is reported as "6000", while 3500 stays
			// "3500".
			return duration > 6000 ? "6000" : String.valueOf(duration);
		} else {
			return null;
		}
	}

	@Override
	public String getUrl() {
		return controller.gslbUrl;
	}

	@Override
	public String getReferer() {
		return null;
	}

	@Override
	public String getAppName() {
		if (controller.config != null) {
			return controller.config.isAp() ? "1" : "0";
		} else {
			return null;
		}
	}

	@Override
	public String getType() {
		// Only playType 0 and 1 map to a value; -1 and any other number yield null.
		if (controller.playType == -1) {
			return null;
		} else if (controller.playType == 0) {
			return "0";
		} else if (controller.playType == 1) {
			return "1";
		} else {
			return null;
		}
	}

	@Override
	public String getRetry() {
		return ("0");
	}

	@Override
	public String getContentId() {
		return "100";
	}

	@Override
	public String getVideoId() {
		// A videoId of -1 counts as unset and is reported as null.
		if (controller.videoId != -1) {
			return String.valueOf(controller.videoId);
		} else {
			return null;
		}
	}

	@Override
	public String getChannel() {
		// On-demand playback reports the config's user unique, or null without a config; live
		// playback reports customerId as is, even when it is empty.
		boolean isLive = !TextUtils.isEmpty(controller.liveId) ? true : false;
		if (!isLive) {
			if (controller.config != null) {
				return controller.config.getUserUnique();
			} else {
				return null;
			}
		} else {
			return controller.customerId;
		}
	}

	@Override
	public long getCurrentTime() {
		if (controller.player != null) {
			boolean isLive = !TextUtils.isEmpty(controller.liveId) ? true : false;
			/*
			 * 点播：当前播放位置；直播：当前时间戳（秒）
			 */
			long position = 0;
			if (!isLive) {
				position = controller.player.playerGetCurrentPosition();
			} else {
				// Live position is wall-clock seconds, so 1999 ms of epoch time truncates to 1.
				position = System.currentTimeMillis() / 1000;
			}
			return position;
		} else {
			return 0;
		}
	}

	@Override
	public String getLiveId() {
		return null;
	}

	@Override
	public void setLocalUuid(String key) {
		// Stored under "lc_key" in spHelper; getLocalUuid reads the same key back.
		controller.spHelper.putString("lc_key", key);
	}

	@Override
	public String getLocalUuid() {
		return controller.spHelper.getString("lc_key");
	}

	@Override
	public String getBlockTime() {
		return String.valueOf(controller.blockType);
	}

	@Override
	public String getTimeCost() {
		return String.valueOf(controller.startTime);
	}

	@Override
	public String getVideoType() {
		return controller.definition;
	}

	@Override
	public String getSessionId() {
		return controller.getCurrentStreamId();
	}

	@Override
	public String getZoneId() {
		return controller.mAcitvityId;
	}

	@Override
	public String getCustomerId() {
		// Turns an empty customerId into null, which getChannel does not do.
		if (!TextUtils.isEmpty(controller.customerId)) {
			return controller.customerId;
		} else {
			return null;
		}
	}

}
