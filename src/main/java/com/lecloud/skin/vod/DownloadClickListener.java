/*
 * Connects the download button to the play center's plugin, using the user and video ids from the
 * current play config.
 */
package com.lecloud.skin.vod;

import android.view.View;

/**
 * Asks the bound download plugin to fetch the video that is playing, under the title the app
 * gave it and with the user key the play center was given, and disables the button until the
 * controls show again.
 */
class DownloadClickListener implements View.OnClickListener {
	final VODPlayCenter playCenter;

	DownloadClickListener(VODPlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onClick(View v) {
		// The key is set before downloadVideo so that the plugin's GPC request for this user is
		// signed with it.
		playCenter.downloadPlugin.setUserKey(playCenter.currentConfig.getUserUnique(), playCenter.currentConfig.getUserKey());
		playCenter.downloadPlugin.downloadVideo(playCenter.currentConfig.getPayerName(),
				playCenter.currentConfig.getUserUnique(), playCenter.currentConfig.getVideoUnique());
		// Disabled right away, whatever the plugin does, so repeated taps send nothing more.
		v.setEnabled(false);
	}
}
