/*
 * Dialog button handler for the message compose screen; pressing the button just closes the dialog
 * and does nothing else.
 */
package com.TalraTec;

import android.content.DialogInterface;

final class ComposeDismissClickListener implements android.content.DialogInterface.OnClickListener {
     final ComposeMessage composer;
     ComposeDismissClickListener(ComposeMessage composemsg) {
		composer = composemsg;
     }
     @Override
     public final void onClick(DialogInterface dialog, int which)
     {
     	dialog.dismiss();
     }
}
