package com.TalraTec;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Text watcher on the compose message field that updates the remaining-character counter and part
 * count after each change and stops further typing past 305 characters.
 */
final class SmsCharCounterWatcher implements TextWatcher {
	final ComposeMessage composer;
	SmsCharCounterWatcher(ComposeMessage composemsg){
		composer = composemsg;
	}

	@Override
	public final void afterTextChanged(Editable arg0) {
	}
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (composer.messageField.getText().toString().length()<=305) {
			// From 161 characters on there is a second part: 160 plus 145 gives a 305 limit.
			if (composer.messageField.getText().toString().length()>=161) {
				ComposeMessage.charLimit = 160 + 145;
				ComposeMessage.partCount = 2;
			}
			else if (composer.messageField.getText().toString().length()<161) {
				ComposeMessage.charLimit = 160;
				ComposeMessage.partCount = 1;
			}
			// The counter shows remaining/parts: 170 characters give 305-170 = 135 and 2, so
			// "135/2"; 20 characters give "140/1".
			composer.charCountView.setText(String.valueOf(
	        		ComposeMessage.charLimit - composer.messageField.getText().toString().length()
	        		+ "/" + String.valueOf(ComposeMessage.partCount)));
		}
		else {
			// Making the field unfocusable stops further input, and the counter keeps its last
			// value; nothing in this class makes the field focusable again.
			composer.messageField.setFocusable(false);
			Toast.makeText(composer.getApplicationContext(), 
					"No extra character allowed.", Toast.LENGTH_LONG).show();
		}
	}

}
