/*
 * Dialog button handler for the compose screen that closes the dialog and then ends the process
 * with exit status 1.
 */
package com.TalraTec;

import android.content.DialogInterface;

final class ComposeExitClickListener implements android.content.DialogInterface.OnClickListener {
	final ComposeMessage composer;
	ComposeExitClickListener(ComposeMessage composemsg) {
		composer = composemsg;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		System.exit(1);
	}

}
