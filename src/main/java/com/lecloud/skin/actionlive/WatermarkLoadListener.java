/*
 * Logs how each watermark load ended, with its url, under the MultLivePlayCenter tag. The bitmap
 * and error passed in are not used, and the center argument is not kept.
 */
package com.lecloud.skin.actionlive;

import android.graphics.Bitmap;

import com.android.levolley.VolleyError;
import com.android.levolley.toolbox.ImageLoader;
import com.lecloud.common.base.util.Logger;

/**
 * Told by the center's image loader how each watermark load ended; the watermark view shows the
 * image (or its error image) itself, so this only logs.
 */
class WatermarkLoadListener implements ImageLoader.LoadListener {

	WatermarkLoadListener(MultLivePlayCenter playCenter) {
	}

	@Override
	public void onLoaded(String url, Bitmap bitmap) {
		Logger.d("MultLivePlayCenter", "watermark loaded:" + url);
	}

	@Override
	public void onFailed(String url, VolleyError error) {
		Logger.e("MultLivePlayCenter", "watermark failed:" + url);
	}

}
