/*
 * Click handler that flips the play center's isLocked flag and swaps the icon to match the new
 * state: the lock image when locked, the unlock image otherwise.
 */
package com.lecloud.skin.actionlive;

import android.view.View;

import com.lecloud.skin.R;

class LockToggleListener implements View.OnClickListener {
	
	final MultLivePlayCenter playCenter;
	
	LockToggleListener(MultLivePlayCenter playCenter) {
		this.playCenter = playCenter;
	}

	@Override
	public void onClick(View v) {
		playCenter.isLocked = !playCenter.isLocked;
		if (playCenter.isLocked) {
			playCenter.lockImageView.setImageResource(R.drawable.action_lock);
		} else {
			playCenter.lockImageView.setImageResource(R.drawable.action_unlock);
		}
	}

}
