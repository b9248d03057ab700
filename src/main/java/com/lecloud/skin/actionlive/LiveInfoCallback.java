/*
 * Handles the live-info response by posting a ShowReportSuccessTask to the main handler; the
 * response body is never read, and failures are ignored.
 */
package com.lecloud.skin.actionlive;

import com.android.levolley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.skin.actionlive.model.LiveInfo;

class LiveInfoCallback implements BaseCallback {
	
	final MultLivePlayCenter playCenter;
	
	LiveInfoCallback(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onFail(VolleyError error) {
		
	}

	@Override
	public void onSuccess(Object json) {
		handleLiveInfo((ResultJson<LiveInfo>)json);
	}
	
	public void handleLiveInfo(ResultJson<LiveInfo> json) {
		
		// The task builds and shows a dialog, so it runs through mainHandler rather than inline.
		playCenter.mainHandler.post(new ShowReportSuccessTask(this));
		
	}
}
