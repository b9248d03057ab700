/*
 * Builds a centred vertical panel with a message line above a retry button. showNotice fills the
 * message from the skin_notice string with the error code and shows the panel, and hide empties
 * the message and removes the panel from layout. showError treats the message text as the record
 * of whether a notice was posted, so it only has an effect between a showNotice and the next hide.
 * Retry clicks reach whichever RetryListener was set last.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lecloud.skin.R;

/**
 * Covers the player with an error notice and a retry button.
 */
public class LeCloudNoticeView extends LinearLayout {

	private final TextView messageView;
	private RetryListener retryListener;

	public LeCloudNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		messageView = new TextView(context);
		messageView.setTextColor(getResources().getColor(R.color.skin_text));
		Button retryButton = new Button(context);
		retryButton.setText(R.string.skin_retry);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after construction still takes
				// effect, and a click with none set does nothing.
				if (retryListener != null) {
					retryListener.onRetry();
				}
			}
		});
		addView(messageView);
		addView(retryButton);
	}

	public void setOnRetryListener(RetryListener listener) {
		retryListener = listener;
	}

	public void showNotice(int code) {
		messageView.setText(getResources().getString(R.string.skin_notice, code));
		setVisibility(VISIBLE);
	}

	/**
	 * Called when the player's stop has finished: the notice posted for the error that stopped
	 * it shows again. A stop with no notice posted since the last hide shows nothing.
	 */
	public void showError() {
		if (messageView.length() > 0) {
			setVisibility(VISIBLE);
		}
	}

	public void hide() {
		messageView.setText("");
		setVisibility(GONE);
	}
}
