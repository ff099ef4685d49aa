/*
 * Backspace key of the dialer: it removes the character just before the cursor in the shared
 * static number field and clears the contact name shown.
 */
package com.TalraTec;

import android.view.View;

import com.panjabvoice.dialer.R;

final class BackspaceClickListener implements View.OnClickListener{
	final mTelDialerPlusActivity activity;
	BackspaceClickListener(mTelDialerPlusActivity mtel){
		activity = mtel;
	}

	public final void onClick(View v)
	{
		activity.deleteButton.setBackgroundResource(R.drawable.button_default);
		String contact = mTelDialerPlusActivity.contactNumberInput.getText().toString();
		int x = mTelDialerPlusActivity.contactNumberInput.getSelectionStart();
		x = x-1;
		// A cursor at 0 gives -1 and leaves the field unchanged; a cursor at 3 targets index 2 and
		// the cursor is put back at 2.
		if (x >= 0) {
			mTelDialerPlusActivity.contactNumberInput.setText(mTelDialerPlusActivity.removeCharAt(x, contact));
			mTelDialerPlusActivity.contactNumberInput.setSelection(x);
			mTelDialerPlusActivity.contactName.setText("");
		}
	}
}
