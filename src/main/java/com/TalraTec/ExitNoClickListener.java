/*
 * Negative "No" button handler of the exit prompt built by ExitPromptTouchListener; it closes the
 * prompt and leaves the app running.
 */
package com.TalraTec;

import android.content.DialogInterface;

final class ExitNoClickListener implements android.content.DialogInterface.OnClickListener {
     final ExitPromptTouchListener touchListener;
     ExitNoClickListener(ExitPromptTouchListener exitPromptTouchListener) {
		touchListener = exitPromptTouchListener;
     }
     @Override
     public final void onClick(DialogInterface dialog, int which)
     {
     	dialog.dismiss();
     }
}
