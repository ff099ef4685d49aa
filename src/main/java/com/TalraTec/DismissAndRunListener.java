package com.TalraTec;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, then exits through the activity.
 */
final class DismissAndRunListener implements
		android.content.DialogInterface.OnClickListener {
	final mTelDialerPlusActivity activity;
	DismissAndRunListener(mTelDialerPlusActivity mtel) {
		activity = mtel;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.exitApp();
	}
}
