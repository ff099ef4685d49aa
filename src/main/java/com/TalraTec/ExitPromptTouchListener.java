/*
 * Touch handler on the More screen that builds and shows a cancelable Yes/No exit confirmation;
 * ExitYesClickListener ends the process and ExitNoClickListener only closes the dialog.
 */
package com.TalraTec;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.panjabvoice.dialer.R;

final class  ExitPromptTouchListener implements android.view.View.OnTouchListener {
	final MoreActivity activity;
	ExitPromptTouchListener(MoreActivity mactivity) {
		activity = mactivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event){
		AlertDialog.Builder exitbuilder = new AlertDialog.Builder(activity);
		exitbuilder.setCancelable(true);
		exitbuilder.setTitle("Confirmation");
		exitbuilder.setIcon(R.drawable.icon);
		exitbuilder.setInverseBackgroundForced(true);
		exitbuilder.setMessage("Do you want to exit?");
		exitbuilder.setPositiveButton("Yes", new ExitYesClickListener(this));
		exitbuilder.setNegativeButton("No", new ExitNoClickListener(this));
		AlertDialog alert = exitbuilder.create();
		alert.show();
		// Returning false leaves the touch event to the view's own handling.
		return false;
	}

}
