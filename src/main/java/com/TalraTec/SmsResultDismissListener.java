/*
 * Ok button handler of the SMS result dialog shown by SendSmsTask; pressing it simply closes that
 * dialog.
 */
package com.TalraTec;

import android.content.DialogInterface;

final class SmsResultDismissListener implements android.content.DialogInterface.OnClickListener {
     final SendSmsTask sendTask;
     SmsResultDismissListener(SendSmsTask sendSmsTask) {
		sendTask = sendSmsTask;
     }
     @Override
     public final void onClick(DialogInterface dialog, int which)
     {
     	dialog.dismiss();
     }
}
