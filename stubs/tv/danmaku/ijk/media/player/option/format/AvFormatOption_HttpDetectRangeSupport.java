// Stand-in for the native media player's format option that turns its HTTP range probe off
// (setAvOption). The stand-in player reads whole sources, so the option changes nothing.
package tv.danmaku.ijk.media.player.option.format;

public class AvFormatOption_HttpDetectRangeSupport {
	public static final AvFormatOption_HttpDetectRangeSupport Disable = new AvFormatOption_HttpDetectRangeSupport();

	private AvFormatOption_HttpDetectRangeSupport() {
	}
}
