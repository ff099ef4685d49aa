package com.TalraTec;

import android.view.View;

import com.panjabvoice.dialer.R;

final class SpeakerToggleClickListener implements View.OnClickListener{
	final mTelDialerPlusActivity activity;
	SpeakerToggleClickListener(mTelDialerPlusActivity mtel){
		activity = mtel;
	}
/**
 * Both buttons are reset to normal first so only the branch taken leaves a checked icon.
 */
public final void onClick(View v1)
{
	activity.speakerButton.setImageResource(R.drawable.ic_call_speaker_normal);
	activity.dialpadButton.setImageResource(R.drawable.ic_tab_dialpad_normal);
	// Turns the speaker off when it is on, on otherwise; only the on branch shows the
	// checked icon.
	if (activity.isSpeakerphone()) {
		activity.setSpeakerOn(false);						
	} else {
		activity.setSpeakerOn(true);						
		activity.speakerButton.setImageResource(R.drawable.ic_call_speaker_checked);
	}
}
}
