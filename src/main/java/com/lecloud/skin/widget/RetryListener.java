/*
 * Declares the callback that LeCloudNoticeView invokes when its retry button is clicked and a
 * listener is set.
 */
package com.lecloud.skin.widget;

/**
 * Told when the notice's retry button is pressed.
 */
public interface RetryListener {

	void onRetry();
}
