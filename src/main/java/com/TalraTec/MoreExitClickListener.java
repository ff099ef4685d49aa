/*
 * Dialog button handler for the More screen that closes the dialog, then ends the process with
 * exit status 1.
 */
package com.TalraTec;

import android.content.DialogInterface;

final class MoreExitClickListener implements android.content.DialogInterface.OnClickListener {
	final MoreActivity activity;
	MoreExitClickListener(MoreActivity mactivity) {
		activity = mactivity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		System.exit(1);
	}

}
