/*
 * Turns a successful online-people response into message 4098 on the play center's message
 * handler, so the count labels are updated in LiveMessageHandler rather than here; failures are
 * only logged.
 */
package com.lecloud.skin.actionlive;

import android.os.Message;

import com.android.levolley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.actionlive.model.LinePeople;

class LinePeopleCallback implements BaseCallback {
	
	final MultLivePlayCenter playCenter;
	
	LinePeopleCallback(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onFail(VolleyError error) {
		Logger.e("MultLivePlayCenter", error.getMessage());
	}

	@Override
	public void onSuccess(Object json) {
		handleLinePeople((ResultJson<LinePeople>)json);
	}

	public void handleLinePeople(ResultJson<LinePeople> json) {

		if (json == null) {
			return;
		}
		
		LinePeople people = json.getData();
		// A null body or null data sends no message, so the displayed count keeps its last value.
		if (people != null) {
			Message msg = playCenter.messageHandler.obtainMessage();
			// 4098: online people count
			msg.what = 4098;
			msg.obj = people;
			playCenter.messageHandler.sendMessage(msg);
		}
	}

}
