/*
 * Click handler that hides the soft keyboard, using the window token of the dialer's static number
 * field, so it works whichever view was clicked.
 */
package com.TalraTec;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardClickListener implements android.view.View.OnClickListener {
	final mTelDialerPlusActivity activity;
	HideKeyboardClickListener(mTelDialerPlusActivity mtel) {
		activity = mtel;
	}
	@Override
	public final void onClick(View source) {
		{
		    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    // A flags value of 0 adds no special hide conditions.
		    imm.hideSoftInputFromWindow(mTelDialerPlusActivity.contactNumberInput.getWindowToken(), 0);
		}
	}
}
