/*
 * Posted so the success dialog closes by itself; the owner argument is not kept.
 */
package com.lecloud.skin.actionlive;

import android.app.Dialog;

/**
 * Closes the report success dialog.
 */
class DismissDialogTask implements Runnable {

	private final Dialog dialog;

	DismissDialogTask(ShowReportSuccessTask owner, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
	}

}
