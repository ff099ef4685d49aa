/*
 * Tab content with no layout of its own. Every time it resumes it launches the system
 * phone-contact picker. When the picker returns, it takes the first phone row whose number has
 * digits and stores the contact name and the digit-only number in static fields. It then copies
 * them into the dialer's static number and name views and switches the tab host to mainTabIndex.
 */
package com.TalraTec;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class ContactListActivity extends Activity 
{
	public static String pickedName;
	public static String pickedNumber;
	int pickRequestCode = 1;
	
	public static int screenHeight = 480;
	public static int mainTabIndex = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) 
    {
    	super.onActivityResult(requestCode, responseCode, data);
		if(requestCode == pickRequestCode)
		{
			if(responseCode == RESULT_OK)
			{
				// The last URI segment is taken as a Phone row _ID.
				String contactId = data.getData().getLastPathSegment();
				
				Cursor c = getContentResolver().query(Phone.CONTENT_URI, null, Phone._ID + "=?", new String[] {contactId}, null);
				if (c.moveToFirst()) 
				{
				    do 
				    {
				        int numberIndex = c.getColumnIndex(Phone.NUMBER);
				        int nameIndex = c.getColumnIndex(Phone.DISPLAY_NAME);
				        
				        String number = numberIndex < 0 ? "" : c.getString(numberIndex);
				        String contactName = nameIndex < 0 ? "" : c.getString(nameIndex);
				        // Unlike ComposeMessage, the number stored here is the digit-only copy;
				        // for example, "+1 555-010" becomes "1555010".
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
				        	pickedName = contactName;
				        	pickedNumber = filteredPhoneNumber;
				        	break;
				        }
				    } while (c.moveToNext());
				}
				c.close();
			}
		}
		
		// These lines run for every result, cancelled ones included. A cancelled pick therefore
		// pushes the previous name and number into the dialer, or null before the first pick.
		mTelDialerPlusActivity.pickedCallerName = pickedName;
		mTelDialerPlusActivity.pickedCallerNo = pickedNumber;
		mTelDialerPlusActivity.contactNumberInput.setText(pickedNumber);
		mTelDialerPlusActivity.contactName.setText(pickedName);
        // mainTabIndex 2 is the dialpad in MainActivity's tab order.
        MainActivity.tabHost.setCurrentTab(mainTabIndex);
    }
	
	@Override
    protected void onResume() 
    {
    	super.onResume();
    	// Starting the picker in onResume means it opens each time this tab becomes active; the
    	// phone content type asks for a phone row rather than a whole contact.
    	Intent contactIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
		contactIntent.setType(CommonDataKinds.Phone.CONTENT_TYPE);
		startActivityForResult(contactIntent, pickRequestCode);
    }
}
