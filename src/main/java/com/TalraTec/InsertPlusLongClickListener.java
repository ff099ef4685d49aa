/*
 * Long-press handler that inserts a plus sign at the cursor of the shared static number field.
 */
package com.TalraTec;

import android.view.View;

final class InsertPlusLongClickListener implements View.OnLongClickListener{
	final mTelDialerPlusActivity activity;
	InsertPlusLongClickListener(mTelDialerPlusActivity mtel){
		activity = mtel;
	}
	public final boolean onLongClick(View v)
	{
		mTelDialerPlusActivity.contactNumberInput.getText().insert(mTelDialerPlusActivity.contactNumberInput.getSelectionStart(), "+");
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
}
