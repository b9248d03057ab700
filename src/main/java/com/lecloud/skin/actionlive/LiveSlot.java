/*
 * A plain holder for one camera's preview. Its fields are package-visible for direct access, and
 * the constructor keeps nothing of the center it receives.
 */
package com.lecloud.skin.actionlive;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldanex.player.BjnStreamingPlayer;

/**
 * One camera slot of the camera panel: the live index it stands for, its preview player, and its
 * views. hasVideo stays true until the preview player reports that it has no video.
 */
class LiveSlot {
	int index;
	BjnStreamingPlayer player;
	boolean hasVideo = true;
	View itemView;
	FrameLayout container;
	TextView titleView;

	LiveSlot(MultLivePlayCenter playCenter) {
	}
}
