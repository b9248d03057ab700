package com.lecloud.skin;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.util.ScreenUtil;

/**
 * Turns touch gestures on the player into skin actions. A single tap toggles the floating
 * controls, and a mostly vertical drag changes volume or screen brightness depending on the screen
 * area where the drag began. onDown records the touch origin that onScroll measures against.
 * startValue keeps the level read when an overlay first appears, so each scroll step sets that
 * base plus the total travel rather than adding small increments.
 */
class PlayGestureListener implements GestureDetector.OnGestureListener {
	final BasePlayCenter playCenter;
	private float downX;
	private float downY;
	private int startValue;
	private float currentY;

    PlayGestureListener(BasePlayCenter playCenter) {
	this.playCenter = playCenter;
	startValue = 0;
    }

    @Override
	public boolean onDown(MotionEvent e) {
		downX = e.getX();
		downY = e.getY();

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Logger.d("BasePlayCenter", "onSingleTapUP");
		if (playCenter.isBottomVisible()) {
			playCenter.hideFloatingView();
		} else {
			playCenter.showFloatingView();
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// In screen state 1, drags are not handled at all. Drags that are more horizontal than
		// vertical are consumed without any effect.
		if (playCenter.mScreenState == 1) {
			return false;
		}
		if (Math.abs(distanceX) > Math.abs(distanceY)) {
			return true;
		} else {
			// vertical swipe: percentage of the screen height travelled
			currentY = e2.getY();
			int deltaY = (int) (downY - currentY);
			// Example: on a 1920-pixel-high screen, dragging up 192 pixels gives deltaY 192 and
			// value 10, so a starting volume of 40 becomes 50. Dragging down gives a negative
			// value, and integer division drops fractions.
			int value = deltaY * 100 / ScreenUtil.getScreenHeight(playCenter.mContext);
			if (ScreenUtil.isVolumeArea(playCenter.mContext, (int) e1.getX())) {
				if (!playCenter.touchOverlay.isShowing()) {
					playCenter.touchOverlay.show(playCenter);
					startValue = playCenter.mPlayController.getVolume();
				}
				
				int volumn = startValue + value;
				// The volume is clamped to 0..100 before it reaches the controller and both
				// progress views.
				if (volumn > 100) {
					volumn = 100;
				} else if (volumn < 0) {
					volumn = 0;
				}
				playCenter.mPlayController.setVolume(volumn);
				playCenter.touchOverlay.setProgress(volumn);
				playCenter.volumePopWindow.setProgress(volumn);
				return true;
			} else if (ScreenUtil.isBrightnessArea(playCenter.mContext, (int) e1.getX())) {
				
				if (!playCenter.brightnessOverlay.isShowing()) {
					playCenter.brightnessOverlay.show(playCenter);
					// Brightness is read on a 0..255 scale and turned into a percentage, so 128
					// becomes 50. It is written back as 50*255/100 = 127.
					startValue = playCenter.mPlayController.getScreenBrightness((Activity) playCenter.mContext) * 100 / 255;
					
					playCenter.brightnessOverlay.setProgress(startValue);
					
				    int level = startValue * 255 / 100;
				    Logger.d("BasePlayCenter","level:"+String.valueOf(level) );
				    playCenter.mPlayController.setScreenBrightness((Activity) playCenter.mContext, level);
				}
				int volumn = startValue + value;
				if (volumn > 100) {
					volumn = 100;
				} else if (volumn < 0) {
					volumn = 0;
				}
				playCenter.mPlayController.setScreenBrightness((Activity) playCenter.mContext, volumn * 255 / 100);
				playCenter.brightnessOverlay.setProgress(volumn);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}




}
