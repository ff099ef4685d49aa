/*
 * Runnable posted by DialpadToggleClickListener that scrolls the call screen's scroll view fully
 * to the bottom, reaching the view through that listener's activity.
 */
package com.TalraTec;

import android.widget.ScrollView;

final class ScrollToBottomRunnable implements Runnable {
	final DialpadToggleClickListener toggleListener;
	ScrollToBottomRunnable (DialpadToggleClickListener listener){
		toggleListener = listener;
	}
	public final void run()
	{
		toggleListener.activity.callingScrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
