/*
 * Runs a time-shift bar whose progress from 0 to WINDOW maps to an offset of -WINDOW to 0 seconds
 * from the live edge. A RateChangeCallback registers the bar through setSeekBarListener and then
 * drives it: startPlay snaps the bar back to the edge, and updateCurrentTime stores the edge time
 * and reveals the bar. Each move redraws the clock label, and releasing the thumb writes the
 * offset into the PlayController and reports the rate. setPlayController must come before
 * startPlay or a release, since both write to the controller.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braroto.sdk.play.control.PlayController;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time-shift bar of a live stream. Its right end is the live edge at the controller's current time
 * (seconds); the bar reaches WINDOW seconds back and shows the clock time under the thumb.
 * Dropping the thumb sets the controller's seekTime to the offset (negative, or 0 at the live
 * edge) and asks the listener for a rate change: -1 to replay back in time, 0 for live.
 */
public class LiveSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	static final int WINDOW = 3600;

	private final SeekBar seekBar;
	private final TextView timeView;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private RateChangeCallback rateCallback;
	private PlayController playController;
	private long currentTime;

	public LiveSeekBar(Context context) {
		super(context);
		seekBar = new SeekBar(context);
		seekBar.setMax(WINDOW);
		// Starting at the right end means a new bar points at the live edge.
		seekBar.setProgress(WINDOW);
		seekBar.setOnSeekBarChangeListener(this);
		timeView = new TextView(context);
		timeView.setTextColor(Color.WHITE);
		addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(timeView);
	}

	public void setSeekBarListener(LiveSeekBarListener listener) {
		// Listeners of other kinds are ignored; a RateChangeCallback also gets this bar added, so
		// its broadcasts reach the bar.
		if (listener instanceof RateChangeCallback) {
			rateCallback = (RateChangeCallback) listener;
			rateCallback.addSeekBar(this);
		}
	}

	public void setPlayController(PlayController playController) {
		this.playController = playController;
	}

	void startPlay() {
		seekBar.setProgress(WINDOW);
		playController.seekTime = 0;
	}

	void updateCurrentTime(long currentTime) {
		this.currentTime = currentTime;
		showTime();
		setVisibility(VISIBLE);
	}

	private void showTime() {
		// Until a positive edge time arrives, the label is left as it is, so early moves show
		// nothing.
		if (currentTime > 0) {
			// Example: an edge of 1,000,000 s with progress 3000 gives offset -600, so the label
			// shows the clock ten minutes before the edge. Multiplying by 1000 turns seconds into
			// the milliseconds Date takes, and the format uses the device's default time zone.
			timeView.setText(timeFormat.format(new Date((currentTime + seekBar.getProgress() - WINDOW) * 1000)));
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		showTime();
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		// Progress WINDOW (the right end) gives offset 0 and rate 0; any point left of it gives a
		// negative offset and rate -1.
		int offset = bar.getProgress() - WINDOW;
		playController.seekTime = offset;
		if (rateCallback != null) {
			rateCallback.onRateChanged(offset < 0 ? -1 : 0);
		}
	}
}
