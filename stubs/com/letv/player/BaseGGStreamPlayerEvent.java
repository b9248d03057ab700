// Stand-in for the native player framework's event interface of a player's owner: the same
// videoStatus callback a player is given with setStreamingPlayerCallBack.
package com.letv.player;

public interface BaseGGStreamPlayerEvent extends StreamingPlayerCallback {
}
