/*
 * Dialog button handler for the call log screen whose only action is to close the dialog it
 * belongs to.
 */
package com.TalraTec;

import android.content.DialogInterface;

final class CallLogDismissClickListener implements android.content.DialogInterface.OnClickListener {
     final CallLogActivity activity;
     CallLogDismissClickListener(CallLogActivity clog) {
		activity = clog;
     }
     @Override
     public final void onClick(DialogInterface dialog, int which)
     {
     	dialog.dismiss();
     }

}
