/*
 * Refreshes the dialer's call screen. It gets the current view string from GetCurrentViewStrJNI
 * and passes it to handleServerMessage. It then copies shared static state into whichever of the
 * dialer's views are non-null: contact name and number, balance, last call length and status text.
 * Where that state is empty, it fills in defaults.
 */
package com.TalraTec;

final class UpdateDisplayRunnable implements Runnable
{
    final mTelDialerPlusActivity dialer;

    UpdateDisplayRunnable(mTelDialerPlusActivity dialer)
    {
    	this.dialer = dialer;
    }

	@Override
	public final void run() 
	{
		String serverMessage = dialer.GetCurrentViewStrJNI();
		dialer.handleServerMessage(serverMessage);
		
		if(dialer.callerNameView != null)
		{
			dialer.callerNameView.setText(mTelDialerPlusActivity.contactName.getText().toString());
		}
		
		if(dialer.callerNumberView != null)
		{
			dialer.callerNumberView.setText(mTelDialerPlusActivity.contactNumberInput.getText().toString());
		}
		
		// An empty balanceValue defaults to "0.0", and a "Duration " prefix is removed, so
		// "Duration 12.5" shows as "12.5 min".
		if(dialer.durationView != null)
		{
			if(mTelDialerPlusActivity.balanceValue.length() == 0)
			{
				mTelDialerPlusActivity.balanceValue = "0.0";
			}
			
			String min = mTelDialerPlusActivity.balanceValue.replace("Duration ", "");
			
			dialer.durationView.setText(min+" min");
		}
		
		if(dialer.lastCallDurationView != null)
		{
			// The last call's length is shown once and then cleared, so later runs leave the label
			// unchanged until a new length arrives.
			if(mTelDialerPlusActivity.callDurationText.length() > 0)
			{
				dialer.lastCallDurationView.setText("Last Call: "+mTelDialerPlusActivity.callDurationText);
				mTelDialerPlusActivity.callDurationText = "";
			}
		}
		
		if(dialer.callStatusView != null)
		{
			if(mTelDialerPlusActivity.lastStatusText.length() == 0)
			{
				mTelDialerPlusActivity.lastStatusText = "connecting";
			}
			dialer.callStatusView.setText(mTelDialerPlusActivity.lastStatusText);
		}
		
		// The sub-status defaults to Dialing when empty, then is mapped from the status, ignoring
		// case: Registered gives Call End, Ringing.. gives Ringing, and Connected gives Connected.
		// Any other status keeps the previous sub-status.
		if(dialer.calleeStatusView != null)
		{
			if (mTelDialerPlusActivity.subStatusText.length() == 0) {
				mTelDialerPlusActivity.subStatusText ="Dialing";
			}
			
			if(mTelDialerPlusActivity.lastStatusText.equalsIgnoreCase("Registered"))
			{
				mTelDialerPlusActivity.subStatusText ="Call End";
			}
			
			if(mTelDialerPlusActivity.lastStatusText.equalsIgnoreCase("Ringing.."))
				{
					mTelDialerPlusActivity.subStatusText ="Ringing";
				}
			if(mTelDialerPlusActivity.lastStatusText.equalsIgnoreCase("Connected"))
			{
				mTelDialerPlusActivity.subStatusText ="Connected";
			}
			
			dialer.calleeStatusView.setText(mTelDialerPlusActivity.subStatusText);
		}
	}
}
