// Stand-in for the native player framework's status callback: a player reports
// videoStatus(status, extra1, extra2) with the codes of BaseStreamingPlayer.EventTypes and the
// other numbers its users handle.
package com.letv.player;

public interface StreamingPlayerCallback {
	void videoStatus(int status, int extra1, int extra2);
}
