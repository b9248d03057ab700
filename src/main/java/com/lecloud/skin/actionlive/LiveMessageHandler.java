/*
 * Handler that applies network results to the play center's views. Message 4098 updates both
 * online-count labels from its LinePeople object, and 4097 shows or hides the watermark using the
 * config already stored on the play center.
 */
package com.lecloud.skin.actionlive;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lecloud.skin.actionlive.model.LinePeople;

class LiveMessageHandler extends Handler {
	
	final MultLivePlayCenter playCenter;
	
	LiveMessageHandler(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		// online people count
		case 4098: {
			LinePeople people = (LinePeople) msg.obj;
			// Both labels are rewritten if either differs from the new count, keeping them in
			// step; a null count leaves them unchanged.
			if (people.getCount() != null && (!people.getCount().equals(playCenter.verticalPeopleCountView.getText()) || !people.getCount().equals(playCenter.peopleCountView.getText()))) {
				playCenter.verticalPeopleCountView.setText(people.getCount());
				playCenter.peopleCountView.setText(people.getCount());
			}
			break;
		}
		// live config loaded
		case 4097: {
			if ("1".equals(playCenter.actionConfig.getWatermarkStatus())) {
				try {
					// A non-numeric position is caught and printed, leaving the watermark view as
					// it was.
					int scope = Integer.parseInt(playCenter.actionConfig.getWatermarkPos());
					playCenter.loadWatermark(scope, playCenter.actionConfig.getWatermarkUrl());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				playCenter.watermarkView.setVisibility(View.GONE);
			}
			break;
			}
		default:
			break;
		}
	}

}
