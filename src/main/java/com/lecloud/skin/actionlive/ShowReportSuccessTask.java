/*
 * Builds and shows a small untitled dialog with centred white text, an icon to its left and a
 * drawable background. It then posts a DismissDialogTask for that dialog to run 1000 ms later on
 * the play center's main handler. The play center is reached through the LiveInfoCallback that
 * created this task.
 */
package com.lecloud.skin.actionlive;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.skin.R;
import com.lecloud.skin.util.ScreenUtil;

class ShowReportSuccessTask implements Runnable {
	
	final LiveInfoCallback owner;
	
	ShowReportSuccessTask(LiveInfoCallback linkEvent) {
		this.owner = linkEvent;
	}
	
	@Override
	public void run() {
		final Dialog dialog = new Dialog(owner.playCenter.mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		RelativeLayout layout = new RelativeLayout(owner.playCenter.mContext);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundResource(R.drawable.action_jubao_back);
		
		TextView text = new TextView(owner.playCenter.mContext);
		text.setText("举报成功");
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		Drawable drawable = owner.playCenter.mContext.getResources().getDrawable(R.drawable.action_jubaosuccess_3);
		// Sized to the drawable's minimum width and height because setCompoundDrawables uses the
		// bounds already set on the drawable.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		text.setCompoundDrawables(drawable,null,null,null);
		text.setCompoundDrawablePadding(ScreenUtil.dipToPx(owner.playCenter.mContext, 14f));
		
		layout.addView(text);
		
		// The content area is fixed at 173 by 80 dp, converted to pixels for the current screen.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dipToPx(owner.playCenter.mContext, 173f), ScreenUtil.dipToPx(owner.playCenter.mContext, 80f));

		dialog.setContentView(layout, layoutParams);
		dialog.show();
		owner.playCenter.mainHandler.postDelayed(new DismissDialogTask(this, dialog), 1000);
	}
	
}
