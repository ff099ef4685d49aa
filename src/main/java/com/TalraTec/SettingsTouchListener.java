/*
 * Touch handler on the More screen that switches the main tab host to index 1 and consumes the
 * event.
 */
package com.TalraTec;

import android.view.MotionEvent;
import android.view.View;

final class SettingsTouchListener implements android.view.View.OnTouchListener {
	final MoreActivity activity;
	SettingsTouchListener(MoreActivity moreactivity) {
		activity = moreactivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event){
		MainActivity.tabHost.setCurrentTab(1);
		return true;
	}
}
