/*
 * Routes player control events to BasePlayCenter and forwards a state code of its own to the
 * optional mPlayerStateCallback for most of them. The callback codes differ from the event codes:
 * for example, event 91 becomes 2 and event 97 becomes -1. Events 912, 913, 95, 110, 9998, 9999
 * and 10000 are not forwarded. Events 91 and 95 also post messages with what 1 and 2 to
 * playCenter.handler, so the follow-up work runs later on that handler's thread.
 */
package com.lecloud.skin;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.listener.ControlListener;

class PlayControlListener implements ControlListener {
	final BasePlayCenter playCenter;

    PlayControlListener(BasePlayCenter playCenter) {
	this.playCenter = playCenter;
    }

    @Override
    public void onEvent(int what, Object... obj) {
    	if(912 == what){
    		playCenter.initCDECompleted(what, obj);
    	}else if(90 == what){
    		playCenter.authCompleted(what, obj);
    		// The state callback is optional, so every forward checks it for null first.
    		if (playCenter.mPlayerStateCallback != null)
    			playCenter.mPlayerStateCallback.onStateChange(1,obj);
    	}else if(913 == what){
    		// ignored
    	}else if(910 == what){
    		// loading started
    		playCenter.loadingHideGuard = true;
    		// The guard flag is raised before the layout is shown, and event 911 clears it before
    		// hiding. So the flag already holds the new value if either layout call reads it.
    		playCenter.showLoadingLayout();
    		if (playCenter.mPlayerStateCallback != null)
    			playCenter.mPlayerStateCallback.onStateChange(8,obj);
    	}else if(911 == what){
    		// loading finished
    		playCenter.loadingHideGuard = false;
    		playCenter.hideLoadingLayout();
    		if (playCenter.mPlayerStateCallback != null)
    			playCenter.mPlayerStateCallback.onStateChange(9,obj);
    	}else if(91 == what){
        	// Message.obtain takes a message from the pool. Only what is set, so the handler can
        	// branch on code 1 alone.
        	Message message = Message.obtain();
        	message.what = 1;
        	playCenter.handler.sendMessage(message);

        	// The posted message is handled asynchronously, so these direct calls may run before
        	// it.
        	playCenter.vodPlayingHandler();
    		playCenter.onStopVedio();
    		if (playCenter.mPlayerStateCallback != null)
    			playCenter.mPlayerStateCallback.onStateChange(2,obj);
    		playCenter.hideLoadingLayout();
    	}else if(97 == what){
    		playCenter.onPlayError(obj);
    		if (playCenter.mPlayerStateCallback != null)
    			playCenter.mPlayerStateCallback.onStateChange(-1, obj);
    	}else if(92 == what){
    		
    		// remember the position of on-demand videos
    		Config config = playCenter.mPlayController.getConfig();
    		// A null or empty live id marks on-demand playback. Only then is the controller's
    		// current position cast to int and saved as the resume point.
    		if(config != null && TextUtils.isEmpty(config.getLiveId())) {
    			int position = (int) playCenter.mPlayController.getCurrentPostion();
        		playCenter.mPlayController.setLastPlayTime(position);
        		Log.v("BasePlayCenter", "[BasePlayCenter][Continue] position:"+playCenter.mPlayController.getLastPlayTime());
    		}
    		
    		if (playCenter.mPlayerStateCallback != null)
    			playCenter.mPlayerStateCallback.onStateChange(3,obj);
    	}else if(93 == what){
    		playCenter.hideLoadingLayout();
    		if (playCenter.mPlayerStateCallback != null)
    			playCenter.mPlayerStateCallback.onStateChange(7,obj);
    	}else if(94 == what){
    		playCenter.saveDbVodRecord(0);
    		if (playCenter.mPlayerStateCallback != null)
    			playCenter.mPlayerStateCallback.onStateChange(6,obj);
    	}else if(95 == what){
    		
    		Message message = Message.obtain();
    		message.what = 2;
    		playCenter.handler.sendMessage(message);
    		playCenter.onPlaySuccess();
    	}else if(917 == what){
    		playCenter.OnSeekFinished();
    		if (playCenter.mPlayerStateCallback != null)
    			playCenter.mPlayerStateCallback.onStateChange(4,obj);
    	}else if(96 == what){
    		playCenter.onPlayComplete();
    		if (playCenter.mPlayerStateCallback != null)
    			playCenter.mPlayerStateCallback.onStateChange(5,obj);
    	}else if(what == 110){
    		playCenter.hideNotice();
    	}else if(what == 9999){
    		
    		// follow the surface: pause when it is gone, resume when it is back
    		if (playCenter.mPlaySurfaceView != null
					&& !playCenter.mPlaySurfaceView.getSurfaceView().getHolder().getSurface().isValid()) {
				// With no surface view, or with a valid surface that is already playing or is
				// paused for a seek (the resume seek at start), this event does nothing.
				playCenter.pauseVideo();
			} else if (playCenter.mPlaySurfaceView != null
					&& playCenter.mPlaySurfaceView.getSurfaceView().getHolder().getSurface().isValid()
					&& !playCenter.mPlayController.isPlaying() && !playCenter.mIsSeek) {
				playCenter.playVideo();
			}
    	}else if(what == 9998){
    		// The error view is shown only when a skin is present, but stopFinish runs in both
    		// cases.
    		if (playCenter.hasSkin) {
				playCenter.errorView.showError();
			}
			playCenter.stopFinish();
    	}else if(what == 10000){
    		// An ad is requested only when hasAd is set, using the parameters built by
    		// getArkAdReqParam.
    		if(playCenter.hasAd)
    			playCenter.adView.requestAd(playCenter.getArkAdReqParam());
    	}
    }
}
