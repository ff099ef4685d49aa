/*
 * Dialog button handler for the dialer: it closes the dialog first, then leaves the shutdown to
 * the activity's exitApp method.
 */
package com.TalraTec;

import android.content.DialogInterface;

final class DialerExitClickListener implements
		android.content.DialogInterface.OnClickListener {
	final mTelDialerPlusActivity activity;
	DialerExitClickListener(mTelDialerPlusActivity mtel) {
		activity = mtel;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.exitApp();
	}
}
