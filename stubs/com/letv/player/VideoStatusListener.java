// Stand-in for the native player framework's status listener of a preview player: the same
// videoStatus callback a player is given with setStreamingPlayerCallBack.
package com.letv.player;

public interface VideoStatusListener extends StreamingPlayerCallback {
}
