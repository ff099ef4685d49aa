/*
 * Edits the dialer's account settings, which are held in static fields of mTelDialerPlusActivity.
 * onCreate copies those fields into the form. saveSettings reads the form back and builds a
 * numeric account id from an optional saved prefix plus the digits of the operator code. When the
 * id is valid, it stores everything, reconnects the shared dialer instance and switches to the
 * dialpad tab. Proxy, port and realm are saved only when uiMode is 2. Back asks whether to end the
 * whole process.
 */
package com.TalraTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.panjabvoice.dialer.R;

public class SettingsActivity extends Activity 
{
	EditText operatorCodeField = null;
	EditText sipUserField = null;
	EditText sipPasswordField = null;
	EditText sipPhoneField = null;
	EditText realmField = null;
	EditText proxyField = null;
	EditText portField = null;
	
	static void saveSettings(SettingsActivity activity)
	{
		String operatorCode = activity.operatorCodeField.getText().toString();
		if(operatorCode == null)
			operatorCode = "";
		
		// With useSavedCallId the id starts from savedCallId and the code's digits are appended.
		// For example, savedCallId 880 and code "12-3" give 880123. Without it, the id is the
		// digits alone.
		long accountId;
		if(AppSettings.useSavedCallId)
			accountId = AppSettings.savedCallId;
		else
			accountId = 0L;
		
		// append only the digits of the entered operator code
		for(int ms = 0; ms < operatorCode.length(); ms++)
		{
			if(operatorCode.charAt(ms) >= '0' && operatorCode.charAt(ms) <= '9')
				accountId = accountId * 10L + (operatorCode.charAt(ms) - '0');
		}
		
		// A code with no digits is rejected even when the saved prefix alone would give a positive
		// id. A non-positive id is also rejected, for example code "0" without a prefix.
		if(accountId <= 0L || operatorCode.replaceAll("[^0-9]", "").length() == 0)
		{
			Toast.makeText(activity.getApplicationContext(), "Enter valid operator code !!!", 1000).show();
		}
		else
		{
			mTelDialerPlusActivity.accountId = accountId;
			mTelDialerPlusActivity.sipUserName = activity.sipUserField.getText().toString();
			mTelDialerPlusActivity.sipPassword = activity.sipPasswordField.getText().toString();
			mTelDialerPlusActivity.accountIP = activity.sipPhoneField.getText().toString();
			// Outside uiMode 2, the proxy, port and realm fields are ignored on save, although
			// onCreate still fills them.
			if(mTelDialerPlusActivity.uiMode == 2L)
			{
				mTelDialerPlusActivity.outboundProxy = activity.proxyField.getText().toString();
				mTelDialerPlusActivity.port = activity.portField.getText().toString();
				mTelDialerPlusActivity.accountRealm = activity.realmField.getText().toString();
			}
			// isNewSession is cleared before reconnecting, so a later MainActivity.onCreate skips
			// the splash screen.
			if(MainActivity.dialerInstance != null)
			{
				mTelDialerPlusActivity.isNewSession = false;
				MainActivity.dialerInstance.reconnect();
				MainActivity.tabHost.setCurrentTab(2);
			}
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setCancelable(true);
	    alert.setTitle("Confirmation");
	    alert.setIcon(R.drawable.icon);
	    alert.setInverseBackgroundForced(true);
	    alert.setMessage("Do you want to exit?");
	    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        @Override
	        public final void onClick(DialogInterface dialog, int whichButton) {
	        	dialog.dismiss();
	        	// System.exit ends the whole process with status 1, not just this activity.
	        	System.exit(1);
	        }
	    });
	    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
	        @Override
	        public final void onClick(DialogInterface dialog, int whichButton) {
	        	dialog.dismiss();
	        }
	    });
	    AlertDialog alertDialog = alert.create();
	    alertDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_new);
		
		operatorCodeField = (EditText)findViewById(R.id.operator_code);
		TextView operatorCodeViewTitle = (TextView)findViewById(R.id.operator_code_title);
		if(AppSettings.useDefaultCallId)
		{
			// With useDefaultCallId the operator code field and its title are hidden, though the
			// field is still read on save.
			operatorCodeField.setVisibility(View.GONE);
			operatorCodeViewTitle.setVisibility(View.GONE);
		}
		
		sipUserField = (EditText)findViewById(R.id.sip_user);
		sipPasswordField = (EditText)findViewById(R.id.sip_pwd);
		sipPhoneField = (EditText)findViewById(R.id.sip_phoneno);
		realmField = (EditText)findViewById(R.id.sip_realm);
		proxyField = (EditText)findViewById(R.id.sip_proxy);
		portField = (EditText)findViewById(R.id.sip_port);
		
		if(operatorCodeField != null)
		{
			if(AppSettings.useSavedCallId)
			{
				// This is the reverse of saveSettings: the leading digits of the stored id, as
				// many as savedCallId has, are dropped. For example, id 880123 with prefix 880
				// shows "123". An id no longer than the prefix shows an empty field.
				if(mTelDialerPlusActivity.accountId > 0 && String.valueOf(mTelDialerPlusActivity.accountId).length() > String.valueOf(AppSettings.savedCallId).length())
					operatorCodeField.setText(String.valueOf(mTelDialerPlusActivity.accountId).substring(String.valueOf(AppSettings.savedCallId).length()));
				else
					operatorCodeField.setText("");
			}
			else
			{
				// An id of 0 or below shows an empty field.
				if(mTelDialerPlusActivity.accountId > 0)
					operatorCodeField.setText(String.valueOf(mTelDialerPlusActivity.accountId));
				else
					operatorCodeField.setText("");
			}
		}
		
		// Each field is filled only if the layout contains it, since findViewById returns null for
		// a missing id.
		if(sipUserField != null)
			sipUserField.setText(mTelDialerPlusActivity.sipUserName);
			
		if(sipPasswordField != null)
			sipPasswordField.setText(mTelDialerPlusActivity.sipPassword);
		
		if(sipPhoneField != null)
			sipPhoneField.setText(mTelDialerPlusActivity.accountIP);
		
		if(proxyField != null)
			proxyField.setText(mTelDialerPlusActivity.outboundProxy);
		
		if(portField != null)
			portField.setText(mTelDialerPlusActivity.port);
		
		if(realmField != null)
			realmField.setText(mTelDialerPlusActivity.accountRealm);
		
		// Save and cancel are handled by SettingsDoneListener and SettingsCancelListener.
		Button button = (Button) findViewById(R.id.button_save);
		Button but_Cancel = (Button) findViewById(R.id.button_cancel);
	    but_Cancel.setOnClickListener(new SettingsCancelListener(this));
	    button.setOnClickListener(new SettingsDoneListener(this));
	}
}
