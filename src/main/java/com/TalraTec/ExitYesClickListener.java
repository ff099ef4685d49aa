/*
 * Positive "Yes" button handler of the exit prompt: it closes the dialog, then calls System.exit
 * with status 1, which ends the whole process at once.
 */
package com.TalraTec;

import android.content.DialogInterface;

final class ExitYesClickListener implements android.content.DialogInterface.OnClickListener {
     final ExitPromptTouchListener touchListener;
     ExitYesClickListener(ExitPromptTouchListener exitPromptTouchListener) {
		touchListener = exitPromptTouchListener;
     }
     @Override
     public final void onClick(DialogInterface dialog, int which)
     {
     	dialog.dismiss();
     	System.exit(1);
     }
}
