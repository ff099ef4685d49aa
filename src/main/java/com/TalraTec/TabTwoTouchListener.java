package com.TalraTec;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reconnects the dialer, then moves to tab 2; the touch is consumed.
 */
final class TabTwoTouchListener implements android.view.View.OnTouchListener {
	final MoreActivity activity;
	TabTwoTouchListener(MoreActivity moreactity) {
		activity = moreactity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event){
		MainActivity.dialerInstance.reconnect();
		MainActivity.tabHost.setCurrentTab(2);
		return true;
	}
}
