/*
 * Stores the live configuration from a successful response on the play center and, when present,
 * sends message 4097 so LiveMessageHandler applies the watermark settings; failures are only
 * logged.
 */
package com.lecloud.skin.actionlive;

import com.android.levolley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.actionlive.model.ActionLiveConfig;

class LiveConfigCallback implements BaseCallback {
	
	final MultLivePlayCenter playCenter;
	
	LiveConfigCallback(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onFail(VolleyError error) {
		Logger.e("MultLivePlayCenter", error.getMessage());
	}

	@Override
	public void onSuccess(Object json) {
		handleLiveConfig((ResultJson<ActionLiveConfig>)json);
	}
	
	public void handleLiveConfig(ResultJson<ActionLiveConfig> json) {
		
		if (json == null) {
			return;
		}
		
		// Stored before the message is sent because the handler reads actionConfig from the play
		// center, not from the message.
		playCenter.actionConfig = json.getData();
		if (playCenter.actionConfig != null) {
			// 4097: live config loaded
			playCenter.messageHandler.sendEmptyMessage(4097);
		}
	}
	
	
}
