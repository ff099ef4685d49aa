/*
 * Screen for writing an SMS. The recipient is typed or picked from the phone contacts, a watcher
 * follows the message body, and a click listener is attached to the send button. startSendTask
 * runs a SendSmsTask for a given screen. The picked recipient is recorded in the static
 * selectedNumber and contactPicked, so the values live outside any one instance. Gateway account
 * values are assigned in onCreate each time the screen is built.
 */
package com.TalraTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.panjabvoice.dialer.R;

public class ComposeMessage extends Activity
{
	/**
	 * These start at 160 characters and 1 part. Because they are static, onCreate does not reset
	 * them when the screen is built again.
	 */
	static int charLimit = 160;
	static int partCount = 1;

	EditText toNumberField;
	EditText messageField;
	private Button sendButton;
	private Button contactButton;
	
    /**
     * Set to 1 once a picked contact row has at least one digit; onCreate sets it back to 0.
     */
    static int contactPicked = 0;
    public static String selectedNumber = "";
    /**
     * onActivityResult uses this request code to recognise the contact-picker result.
     */
    final int pickContactRequestCode = 1;
    
    private String messageText = "";
    public String gatewayResponse = "";
    public String messageSuffix = "";
    
    private String smsUsername = "";
    private String smsPassword = "";
    private String smsSenderNumber = "";
    
    String lastMessage = "";
    
    protected ProgressDialog progressDialog;
    
    TextView charCountView;
    
    Context context;
    
    static void startSendTask(ComposeMessage message)
    {
    	new SendSmsTask(message).execute();
    }
    
    @Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) 
    {
    	super.onActivityResult(requestCode, responseCode, data);
		// Only a successful result for request 1 is handled; a cancelled pick leaves the recipient
		// field unchanged.
		if(requestCode == pickContactRequestCode)
		{
			if(responseCode == RESULT_OK)
			{
				String contactName = "";
				TextView singleTextboxView = (TextView) findViewById(R.id.toNumber);
				
				Uri contactUri = data.getData();
				// The last segment of the returned URI is used as a Phone row _ID, so the query
				// matches at most that one phone row.
				String contactId = contactUri.getLastPathSegment();
				Cursor c = getContentResolver().query(Phone.CONTENT_URI, null, Phone._ID + "=?", new String[] {contactId}, null);
				if (c.moveToFirst()) 
				{
				    do 
				    {
				        int numberIndex = c.getColumnIndex(Phone.NUMBER);
				        int nameIndex = c.getColumnIndex(Phone.DISPLAY_NAME);
				        
				        String number = numberIndex < 0 ? "" : c.getString(numberIndex);
				        contactName = nameIndex < 0 ? "" : c.getString(nameIndex);
				        // The digit-only copy only decides whether a row qualifies; for example,
				        // "+1 (555) 010" gives "1555010". The field still shows the raw number as
				        // "<name>number", and selectedNumber stores the raw number. A row with no
				        // digits is skipped in favour of the next one.
				        String filteredPhoneNumber = "";
				        for(int ms = 0; ms < number.length(); ms++)
				        {
				            if(number.charAt(ms) >= '0' && number.charAt(ms) <= '9')
				            {
				                filteredPhoneNumber += number.charAt(ms);
				            }
				        }
				        if(filteredPhoneNumber.length() > 0)
				        {
				        	singleTextboxView.setText("<"+contactName+">"+number);
				            selectedNumber = number;
				        	contactPicked = 1;
				            break;
				        }
				    } while (c.moveToNext());
				}
				c.close();
			}
		}
    }
	
    @Override
	public void onBackPressed() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setCancelable(true);
	    alert.setTitle("Confirmation");
	    alert.setIcon(R.drawable.icon);
	    alert.setInverseBackgroundForced(true);
	    alert.setMessage("Do you want to exit?");
	    alert.setPositiveButton("Yes", new ComposeExitClickListener(this));
	    alert.setNegativeButton("No", new ComposeDismissClickListener(this));
	    AlertDialog alertDialog = alert.create();
	    alertDialog.show();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_message);
    
        toNumberField = (EditText)findViewById(R.id.toNumber);
        contactButton = (Button)findViewById(R.id.contact);
        
        sendButton = (Button)findViewById(R.id.sendMessage);
        messageField = (EditText)findViewById(R.id.messageBody);
        
        charCountView = (TextView)findViewById(R.id.wordNo);
        
        messageField.setFocusable(true);
        messageField.setText("");
        
        context = this;
        
		smsUsername = "YOUR_SMS_USERNAME";
		smsPassword = "YOUR_SMS_PASSWORD";
		smsSenderNumber = "8801000000000";
        
        // Each newly built screen starts with no contact picked.
        contactPicked = 0;
		
		sendButton.setOnClickListener(new SendMessageClickListener(this));
		
		contactButton.setOnClickListener(new ContactButtonClickListener(this));
		
		messageField.addTextChangedListener(new SmsCharCounterWatcher(this));
    }
}
