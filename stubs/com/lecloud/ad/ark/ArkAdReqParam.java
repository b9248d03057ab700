// Stand-in for the ad service's request parameters: the fields the play centers fill in.
package com.lecloud.ad.ark;

import java.util.HashMap;

public class ArkAdReqParam {

	public ArkAdReqType reqType;
	public String arkId;
	public ArkAdPosition adPosition;
	public HashMap<String, String> extParams;
	public String customerId;
	public String activityId;
}
