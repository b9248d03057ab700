// Stand-in for the ad service's ad position in the video.
package com.lecloud.ad.ark;

public enum ArkAdPosition {
	PREROLL
}
