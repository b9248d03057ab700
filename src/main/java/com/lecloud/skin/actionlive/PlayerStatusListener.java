/*
 * Reacts to status events from one player in the multi-live grid, bound at construction to its
 * slot, container frame and surface view. An error marks the slot as having no video and adds a
 * placeholder view to the frame. Event 8 mutes the player, and event 14 scales the reported video
 * size into the play center's item layout size and applies the result to the surface.
 */
package com.lecloud.skin.actionlive;

import android.view.View;
import android.widget.FrameLayout;

import com.eldanex.player.BjnStreamingPlayer;
import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.R;
import com.letv.player.BaseStreamingPlayer.EventTypes;
import com.letv.player.BaseSurfaceView;
import com.letv.player.VideoStatusListener;

class PlayerStatusListener implements VideoStatusListener {
	
	final MultLivePlayCenter playCenter;
	private final BjnStreamingPlayer player;
	private final LiveSlot slot;
	private final FrameLayout container;
	private final BaseSurfaceView surfaceView;
	
	PlayerStatusListener(MultLivePlayCenter playCenter, BjnStreamingPlayer player, final LiveSlot slot, FrameLayout frame, BaseSurfaceView surfaceView) {
		this.playCenter = playCenter;
		this.player = player;
		this.slot = slot;
		this.container = frame;
		this.surfaceView = surfaceView;
	}

	@Override
	public void videoStatus(int status, int arg1, int arg2) {
		switch (status) {
		// no video for this slot: show the placeholder
		case EventTypes.VIDEO_EVENT_ERROR:
			slot.hasVideo = false;
			View view = View.inflate(playCenter.mContext, R.layout.action_layout_no_video, null);
			container.addView(view, playCenter.itemLayoutParams);
			break;
		// mute the player
		case 8:
			player.setVolume(0f, 0f);
			break;
		// fit the video size into the grid cell
		case 14:
			float width = player.GetActualVideoWidth();
			float height = player.GetActualVideoHeight();
			Logger.d("MultLivePlayCenter", "player size:" + width + "," + height);
			int tmpWidth = playCenter.itemLayoutParams.width;
			int tmpHeight = playCenter.itemLayoutParams.height;
			Logger.d("MultLivePlayCenter", "current size:" + tmpWidth + "," + tmpHeight);
			
			float tmp;
			// Scaling keeps the aspect ratio: a 1280x720 video in a 640x480 cell first shrinks to
			// 640x360; 360 is not above 480 and 640 is not below 640, so the surface ends at
			// 640x360.
			if (width > tmpWidth) {
				tmp = width;
				width = tmpWidth;
				height = (width * height) / tmp;
			}
			
			if (height > tmpHeight) {
				tmp = height;
				height = tmpHeight;
				width = (height * width) / tmp;
			}
			
			// A video narrower than the cell is scaled up to the full width, then back down if
			// that makes it taller than the cell.
			if (width < tmpWidth) {
				tmp = width;
				width = tmpWidth;
				height = (width * height) / tmp;
				if (height > tmpHeight) {
					tmp = height;
					height = tmpHeight;
					width = (height * width) / tmp;
				}
			}
			
			
			Logger.d("MultLivePlayCenter", "setFixedSize:" + width + "," + height);
			surfaceView.getSurfaceView().getHolder().setFixedSize((int)width, (int)height);
			break;
		default:
			break;
		}
		
	}
}
