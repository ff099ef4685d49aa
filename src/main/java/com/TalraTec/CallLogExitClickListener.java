/*
 * Dialog button handler for the call log screen that closes the dialog, then ends the whole
 * process with status 1.
 */
package com.TalraTec;

import android.content.DialogInterface;

final class CallLogExitClickListener implements android.content.DialogInterface.OnClickListener {
	final CallLogActivity activity;
	CallLogExitClickListener(CallLogActivity clog) {
		activity = clog;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		System.exit(1);
	}
}
