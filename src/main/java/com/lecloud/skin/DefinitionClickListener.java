/*
 * Handles taps on definition options: each option view carries its stream key as a String tag, and
 * that key is applied through BasePlayCenter.
 */
package com.lecloud.skin;

import android.text.TextUtils;
import android.view.View;

import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.widget.StreamPopWindow;

class DefinitionClickListener implements View.OnClickListener {
    final BasePlayCenter playCenter;
    
    DefinitionClickListener(BasePlayCenter playCenter) {
	this.playCenter = playCenter;
    }

	@Override
	public void onClick(View v) {
		String streamStr = (String) v.getTag();
		if(streamStr != null){
			Logger.d("BasePlayCenter", "click stream  " + streamStr);
			// Picking the stream that is already current skips the loading layout and
			// setDefinition, but the popup below is still dismissed.
			if(!TextUtils.equals(streamStr, playCenter.mCurrentRateType)){
				playCenter.showLoadingLayout();
				playCenter.setDefinition(streamStr);
			}
			if(StreamPopWindow.getInstance(playCenter.mContext).isShowing()){
				StreamPopWindow.getInstance(playCenter.mContext).dismiss();
			}
		}
	}
}
