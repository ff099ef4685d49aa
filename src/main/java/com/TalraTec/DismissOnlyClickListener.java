/*
 * Dialog button handler for the dialer activity whose single action is to close the dialog it was
 * attached to, with no other effect.
 */
package com.TalraTec;

import android.content.DialogInterface;

final class DismissOnlyClickListener implements android.content.DialogInterface.OnClickListener {
     final mTelDialerPlusActivity activity;
     DismissOnlyClickListener(mTelDialerPlusActivity mtel) {
		activity = mtel;
     }
     @Override
     public final void onClick(DialogInterface dialog, int which)
     {
     	dialog.dismiss();
     }
}
