/*
 * Dialog button handler for the More screen that only closes its dialog and has no other effect.
 */
package com.TalraTec;

import android.content.DialogInterface;

final class MoreDismissClickListener implements android.content.DialogInterface.OnClickListener {
	final MoreActivity activity;
	MoreDismissClickListener(MoreActivity mactivity) {
		activity = mactivity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
