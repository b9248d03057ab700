// Stand-in for the ad service's ad view: it never has an ad. Each request at once tells the
// listener the ad is over (code 1), and from then on the ad counts as finished.
package com.letv.admodule;

import android.content.Context;
import android.view.View;

import com.lecloud.ad.ark.ArkAdReqParam;

public class AdView extends View {

	private AdPlayListener listener;
	private boolean adFinished;

	public static void init(Context context) {
	}

	public AdView(Context context, boolean hasSkin) {
		super(context);
	}

	public void setAdListener(AdPlayListener listener) {
		this.listener = listener;
	}

	public void requestAd(ArkAdReqParam param) {
		adFinished = true;
		if (listener != null) {
			listener.onAdPlayEvent(1);
		}
	}

	public boolean isAdFinished() {
		return adFinished;
	}

	public void pause() {
	}

	public void resume() {
	}
}
