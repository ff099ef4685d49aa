/*
 * Touch handler on the More screen that makes the shared dialer instance reconnect and then
 * switches the main tabs to index 2.
 */
package com.TalraTec;

import android.view.MotionEvent;
import android.view.View;

final class ReconnectTouchListener implements android.view.View.OnTouchListener {
	final MoreActivity activity;
	ReconnectTouchListener(MoreActivity moreactivity) {
		activity = moreactivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event){
		MainActivity.dialerInstance.reconnect();
		MainActivity.tabHost.setCurrentTab(2);
		// Returning true consumes the event.
		return true;
	}
}
