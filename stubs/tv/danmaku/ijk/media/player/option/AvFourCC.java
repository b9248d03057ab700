// Stand-in for the native media player's picture format codes (FourCC) for setOverlayFormat.
package tv.danmaku.ijk.media.player.option;

public class AvFourCC {
	/** 32-bit RGBX: the characters "RV32". */
	public static final int SDL_FCC_RV32 = ('R') | ('V' << 8) | ('3' << 16) | ('2' << 24);
}
