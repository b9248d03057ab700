/*
 * Keeps one volume popup per context, holding a single SeekBar from 0 to 100. show sets the bar
 * from the given volume before dropping it below the anchor, and setProgress lets the owner keep
 * the bar in step while it is open. Only changes made by the user's touch go to the
 * PopWindowListener, so a level set from code never comes back as a volume change.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.lecloud.skin.R;

/**
 * The volume popup: a level bar from 0 to 100 whose moves by the user go to the listener. One
 * window per context, like StreamPopWindow.
 */
public class VolumePopWindow extends PopupWindow implements SeekBar.OnSeekBarChangeListener {

	private static VolumePopWindow instance;

	private final Context context;
	private final SeekBar levelBar;
	private PopWindowListener listener;

	public static VolumePopWindow getInstance(Context context) {
		// Identity comparison: a new context object replaces the cached popup, and its listener
		// must be set again.
		if (instance == null || instance.context != context) {
			instance = new VolumePopWindow(context);
		}
		return instance;
	}

	private VolumePopWindow(Context context) {
		super(context);
		this.context = context;
		levelBar = new SeekBar(context);
		levelBar.setMax(100);
		levelBar.setOnSeekBarChangeListener(this);
		levelBar.setBackgroundResource(R.color.skin_panel);
		setContentView(levelBar);
		setWidth(context.getResources().getDimensionPixelSize(R.dimen.skin_volume_width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
	}

	public void setListener(PopWindowListener listener) {
		this.listener = listener;
	}

	public void show(View anchor, int volume) {
		setProgress(volume);
		showAsDropDown(anchor);
	}

	public void setProgress(int volume) {
		// SeekBar clamps the value into 0..100.
		levelBar.setProgress(volume);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser separates drags from setProgress calls; without it, show would report back the
		// volume it was just given.
		if (fromUser && listener != null) {
			listener.onValueChange(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
