/*
 * Ties the volume popup to the play center, so each slider move changes the volume.
 */
package com.lecloud.skin;

import com.lecloud.skin.widget.PopWindowListener;

/**
 * The volume popup's listener: sets the volume and shows it on the sound icon.
 */
class StreamPopListener implements PopWindowListener {
	final BasePlayCenter playCenter;

	StreamPopListener(BasePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onValueChange(int value) {
		playCenter.setVolume(value);
		// The same value becomes the image level, so the sound icon's levels must cover the
		// popup's range.
		playCenter.mSoundImageView.setImageLevel(value);
	}
}
