/*
 * Touch handler on the More screen that starts the About screen for each touch event it receives,
 * returning false so the event is not consumed.
 */
package com.TalraTec;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class  AboutTouchListener implements android.view.View.OnTouchListener {
	final MoreActivity activity;
	AboutTouchListener(MoreActivity mactivity) {
		activity = mactivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event){
	    Intent intent = new Intent(activity.getApplicationContext(), About.class);
	    activity.startActivity(intent);
	   	return false;
	}
}
