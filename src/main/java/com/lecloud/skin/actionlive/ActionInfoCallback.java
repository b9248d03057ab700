/*
 * Receives the action-info network response and stores its data on the shared play center. When
 * the data carries an error code it raises control event 97 with argument 4, and it starts playing
 * the first live in the list whenever one exists.
 */
package com.lecloud.skin.actionlive;

import android.text.TextUtils;

import com.android.levolley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.actionlive.model.ActionInfo;

class ActionInfoCallback implements BaseCallback {
	
	final MultLivePlayCenter playCenter;
	
	ActionInfoCallback(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}
	
	@Override
	public void onFail(VolleyError error) {
		Logger.e("MultLivePlayCenter", error.getMessage());
	}

	@Override
	public void onSuccess(Object json) {
		handleActionInfo((ResultJson<ActionInfo>)json);
	}
	
	public void handleActionInfo(ResultJson<ActionInfo> json) {
		if (json == null) {
			return;
		}
		// Assigned even when null, replacing any earlier info; an error code does not stop the
		// first live from playing below.
		playCenter.actionInfo = json.getData();
		if (playCenter.actionInfo != null) {
			String errCode = playCenter.actionInfo.getErrCode();
			String errMsg = playCenter.actionInfo.getErrMsg();
			if (!TextUtils.isEmpty(errCode)) {
				playCenter.mControlListener.onEvent(97, 4);
			}
			
			if (playCenter.actionInfo.getLiveInfo(0) != null) {
				playCenter.playVideo(playCenter.actionInfo.getLiveInfo(0).getLiveId(), playCenter.actionInfo.getActivityName(), true);
			}
		}
	}

}
