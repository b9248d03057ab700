/*
 * Turns ad-module play events into player actions on the shared BasePlayCenter. Code 2 hides the
 * loading layout, and codes 1, 3 and 4 end the ad and hand over to the main player. Codes 5 and 6
 * change the orientation, and any other code is ignored.
 */
package com.lecloud.skin;

import com.lecloud.common.base.util.Logger;
import com.letv.admodule.AdPlayListener;

	class AdEventListener implements AdPlayListener {
		final BasePlayCenter playCenter;

	    AdEventListener(BasePlayCenter playCenter) {
		this.playCenter = playCenter;
	    }

		@Override
		public void onAdPlayEvent(int what) {
			switch (what) {
			case 2:
			    playCenter.hideLoadingLayout();
				break;
			case 1:
			case 3:
			case 4:
				if(what == 4){
					Logger.e("BasePlayCenter", "广告播放错误");
				}
				// the ad is over: switch to the main player
				playCenter.showMultLiveView = true;
				playCenter.showMultLiveViewBtn();
				playCenter.showLoadingLayout();
				
				// The main player is created before the ad view is detached. removeView has to run
				// before the field is cleared, because it needs that reference.
				playCenter.mPlayController.createOnePlayer();
				playCenter.mPlayViewLayout.removeView(playCenter.adView);
				playCenter.adView = null;
				playCenter.mPlayController.playAd(false);

				break;
			case 5:
				playCenter.changeOrientation(2);
				break;
			case 6:
				playCenter.changeOrientation(1);
				break;
			default:
				break;
			}
		}
	}
