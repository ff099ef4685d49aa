/*
 * Click handler for the in-call dialpad button; it passes itself to ScrollToBottomRunnable so the
 * runnable can reach the activity's scroll view.
 */
package com.TalraTec;

import android.view.View;

import com.panjabvoice.dialer.R;

final class DialpadToggleClickListener implements View.OnClickListener{
	final mTelDialerPlusActivity activity;
	DialpadToggleClickListener(mTelDialerPlusActivity mtel){
		activity = mtel;
	}
/**
 * Toggles the in-call dialpad; the static dialpadShown flag holds whether it is shown.
 */
public final void onClick(View v)
{
	// Both icons are reset to normal first, so after this click the speaker icon shows normal
	// whatever the speaker state is.
	activity.speakerButton.setImageResource(R.drawable.ic_call_speaker_normal);
	activity.dialpadButton.setImageResource(R.drawable.ic_tab_dialpad_normal);
	if (!mTelDialerPlusActivity.dialpadShown) {
		activity.dialpadButton.setImageResource(R.drawable.ic_tab_dialpad_checked);
		activity.dialpadLayout.setVisibility(View.VISIBLE);
		mTelDialerPlusActivity.dialpadShown = true;
		// Posting defers the scroll until after the visibility change is laid out, so the dialpad
		// that was just shown is scrolled into view.
		activity.callingScrollView.post(new ScrollToBottomRunnable(this));
	} else {
		activity.dialpadLayout.setVisibility(View.GONE);
		mTelDialerPlusActivity.dialpadShown = false;
	}
}
}
