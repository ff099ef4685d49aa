/*
 * Clicks launch a pick over the contacts provider, narrowed by type to phone rows, through the
 * held ComposeMessage and under its own request code, so the screen's result handler can tell this
 * pick from any other result.
 */
package com.TalraTec;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;

/**
 * Opens the contact picker for phone numbers; ComposeMessage.onActivityResult takes the pick.
 */
final class ContactButtonClickListener implements View.OnClickListener {
	final ComposeMessage composer;
	ContactButtonClickListener(ComposeMessage composemsg){
		composer = composemsg;
	}

	public final void onClick(View v)
	{
		Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		contactIntent.setType(CommonDataKinds.Phone.CONTENT_TYPE);
		composer.startActivityForResult(contactIntent, composer.pickContactRequestCode);
	}
}
