/*
 * Runnable that copies the dialer's static status strings into the call screen's views and fills
 * in defaults where a string is empty, writing those defaults back to the static fields.
 */
package com.TalraTec;

final class StatusUpdateRunnable implements Runnable {
	final mTelDialerPlusActivity activity;
	
	StatusUpdateRunnable(mTelDialerPlusActivity mtel){
		activity = mtel;
	}
	
	@Override
	public final void run() {
		// Each view may be null; a null view is skipped.
		if (activity.durationView != null) {
			if (mTelDialerPlusActivity.balanceValue.length() == 0) {
				mTelDialerPlusActivity.balanceValue = "0.0";
			}
			// A balance of "Duration 3.5" shows as "3.5 min", and an empty one becomes "0.0 min".
			activity.durationView.setText(mTelDialerPlusActivity.balanceValue.replace("Duration ", "") + " min");
		}
		if (activity.callStatusView != null) {
			if (mTelDialerPlusActivity.lastStatusText.length() == 0) {
				mTelDialerPlusActivity.lastStatusText = "connecting";
			}
			activity.callStatusView.setText(mTelDialerPlusActivity.lastStatusText);
		}
		if (activity.calleeStatusView != null) {
			if (mTelDialerPlusActivity.subStatusText.length() == 0) {
				mTelDialerPlusActivity.subStatusText = "Dialing";
			}
			// The main status overrides the sub-status, ignoring case: "registered" gives "Call
			// End", "Ringing.." gives "Ringing" and "connected" gives "Connected"; any other
			// status leaves the stored sub-status, or "Dialing" if it was empty.
			if (mTelDialerPlusActivity.lastStatusText.equalsIgnoreCase("Registered")) {
				mTelDialerPlusActivity.subStatusText = "Call End";
			}
			if (mTelDialerPlusActivity.lastStatusText.equalsIgnoreCase("Ringing..")) {
				mTelDialerPlusActivity.subStatusText = "Ringing";
			}
			if (mTelDialerPlusActivity.lastStatusText.equalsIgnoreCase("Connected")) {
				mTelDialerPlusActivity.subStatusText = "Connected";
			}
			activity.calleeStatusView.setText(mTelDialerPlusActivity.subStatusText);
		}
	}
}
