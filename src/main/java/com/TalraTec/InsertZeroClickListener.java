/*
 * Click handler that inserts the digit 0 at the current cursor position of the dialer's static
 * number field.
 */
package com.TalraTec;

import android.view.View;

final class InsertZeroClickListener implements View.OnClickListener{
	final mTelDialerPlusActivity activity;
	InsertZeroClickListener(mTelDialerPlusActivity mtel){
		activity = mtel;
	}
	public final void onClick(View v)
	{
		mTelDialerPlusActivity.contactNumberInput.getText().insert(mTelDialerPlusActivity.contactNumberInput.getSelectionStart(), "0");
	}

}
