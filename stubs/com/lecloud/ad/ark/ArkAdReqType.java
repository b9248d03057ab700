// Stand-in for the ad service's request type: on-demand or live.
package com.lecloud.ad.ark;

public enum ArkAdReqType {
	REQ_Vod, REQ_Live
}
