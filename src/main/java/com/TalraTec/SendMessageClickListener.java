/*
 * Send button of the compose screen: it picks the receiver number, then starts the send task.
 */
package com.TalraTec;

import android.view.View;

final class SendMessageClickListener implements View.OnClickListener {
	final ComposeMessage composer;
	SendMessageClickListener(ComposeMessage composemsg){
		composer = composemsg;
		
	}
	

public final void onClick(View v)
{
	// When no contact is picked, the typed To field supplies the number; otherwise the number
	// chosen earlier stays, and an empty number sends nothing.
	if (ComposeMessage.contactPicked == 0) {
		ComposeMessage.selectedNumber = composer.toNumberField.getText().toString();
	}
	if (ComposeMessage.selectedNumber.length()>0) {
		ComposeMessage.startSendTask(composer);
	}
}
}
