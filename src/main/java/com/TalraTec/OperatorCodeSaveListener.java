/*
 * Save button of the operator code dialog: it builds the static account id from the typed digits,
 * then asks the dialer to reconnect.
 */
package com.TalraTec;

import android.content.DialogInterface;

final class OperatorCodeSaveListener implements
		android.content.DialogInterface.OnClickListener {
	final mTelDialerPlusActivity activity;
	OperatorCodeSaveListener(mTelDialerPlusActivity mtel) {
		activity = mtel;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.operatorCode != null) {
			String newValue = activity.operatorCode.getText().toString();
			// An empty entry keeps the current id and skips the reconnect.
			if (newValue == null || (newValue.length()<=0)) {
				return;
			}
			// With the saved-id option on and a saved id of 710, the input "12" gives 71012; with
			// the option off, the id starts from 0 and becomes 12.
			if (AppSettings.useSavedCallId) {
				mTelDialerPlusActivity.accountId = AppSettings.savedCallId;
			} else {
				mTelDialerPlusActivity.accountId = 0;
			}
			// Append every digit of the input to the id, skipping other characters
			for (int x=0;x<newValue.length();x++) {
				if (newValue.charAt(x)>='0' && newValue.charAt(x)<='9') {
					mTelDialerPlusActivity.accountId = mTelDialerPlusActivity.accountId*10+(newValue.charAt(x)-'0');
				}
			}
			activity.reconnect();
		}
	}
}
