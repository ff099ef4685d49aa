package com.TalraTec;

import android.view.View;

/**
 * End-call button of the call dialog: closes the dialog, ends the call, then clears the static
 * in-call flag.
 */
final class EndCallClickListener implements
		android.view.View.OnClickListener {
	final mTelDialerPlusActivity activity;
	EndCallClickListener(mTelDialerPlusActivity mtel) {
		activity = mtel;
	}

	@Override
	public final void onClick(View v)
	{
		
		activity.callingDialog.dismiss();
		
		// cancel also runs any cancel listener of the dialog, which dismiss alone does not; both
		// happen before endCall.
		activity.callingDialog.cancel();
		
		activity.endCall();
		
		// Cleared last so the flag stays true while endCall runs.
		mTelDialerPlusActivity.isInCall = false;
	}
}
