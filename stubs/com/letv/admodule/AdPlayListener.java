// Stand-in for the ad service's event listener: receives the ad's event codes.
package com.letv.admodule;

public interface AdPlayListener {

	void onAdPlayEvent(int what);
}
