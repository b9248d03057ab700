// Small replacement of the third-party analytics tracker's video info: the device id, video id,
// vendor, event name, total duration and play position (seconds) that an event URL carries.
package cn.com.iresearch.mvideotracker;

public class c {
	String uaid;
	String videoId;
	String vendor;
	String action;
	long duration;
	long position;

	public void a(String uaid) {
		this.uaid = uaid;
	}

	public void b(String videoId) {
		this.videoId = videoId;
	}

	public void c(String vendor) {
		this.vendor = vendor;
	}

	public void d(String action) {
		this.action = action;
	}

	public void a(long duration) {
		this.duration = duration;
	}

	public void b(long position) {
		this.position = position;
	}
}
