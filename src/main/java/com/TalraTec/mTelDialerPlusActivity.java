/*
 * Runs a VoIP dialer screen: keypad touches build a number in a shared text field, and the call
 * key logs the dial, hands the number to native code and shows a non-cancelable calling dialog.
 * onCreate loads account settings and both call logs from the "QTelDialer" shared preferences,
 * initialises the native dialer, then either reconnects or asks for account details. A background
 * thread posts a display update to the UI thread every 500 ms until onDestroy interrupts it.
 * handleServerMessage turns a newline-separated view string into screen text and flag bits that
 * open settings, save the account or log a call duration. Much of the state sits in public static
 * fields so other screens and listener classes can read it.
 */
package com.TalraTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.panjabvoice.dialer.R;

/**
 * Implements OnTouchListener so one onTouch method serves most keypad keys, and Runnable so the
 * activity itself is the body of the display polling thread.
 */
public class mTelDialerPlusActivity extends Activity implements View.OnTouchListener, Runnable{
	LinearLayout oneKey;
	LinearLayout twoKey;
	LinearLayout threeKey;
	LinearLayout fourKey;
	LinearLayout fiveKey;
	LinearLayout sixKey;
	LinearLayout sevenKey;
	LinearLayout eightKey;
	LinearLayout nineKey;
	LinearLayout starKey;
	LinearLayout zeroKey;
	LinearLayout hashKey;
	LinearLayout deleteButton;
	LinearLayout callButton;
	LinearLayout addButton;
	/**
	 * Capacity of both log arrays; when a new entry is pushed to index 0, whatever was at the last
	 * index is dropped.
	 */
	public final int maxLogEntries=30;
	/**
	 * Assigned in onCreate from AudioPipeline.getInstance, so it is null before that; the speaker
	 * helpers and placeCall check for null.
	 */
	private AudioPipeline callManager = null;
	TextView title;
	TextView status;
	TextView subStatus;
	TextView balance;
	TextView footer;
	/**
	 * The number field and contact name label are static, so listener classes and other screens
	 * reach them directly; each onCreate replaces them with the new layout's views.
	 */
	public static TextView contactName;
	public static EditText contactNumberInput;
	
	View callingView;
	TextView durationView;
	TextView lastCallDurationView;
	TextView callStatusView;
	TextView calleeStatusView;
	ImageView contactImage;
	TextView callerNameView;
	TextView callerNumberView;
	ImageView speakerButton;
	ImageView dialpadButton;
	LinearLayout dialpadLayout;
	ScrollView callingScrollView;
	Button endCallButton;
	
	/**
	 * Built afresh in placeCall each time a call starts while no call is showing.
	 */
	Dialog callingDialog= null;
	private final int defaultMode=1;
	/**** to keep contact details*****/
	public String callerName="";
	public String callerNumber="";
	public static boolean connected = false;
	/**
	 * Set to the newest activity in onCreate.
	 */
	public static mTelDialerPlusActivity instance = null;
	/**
	 * -1 means no account; onCreate reconnects only when it is above 0, and reconnect and the
	 * settings save leave the first line empty when it is negative.
	 */
	public static long accountId = -1;
	public static String sipUserName = "";
	public static String sipPassword = "";
	public static String accountIP = "";
	public static String accountRealm = "";
	public static String outboundProxy = "";
	/**
	 * Reset to "5060" in onCreate before stored settings are parsed; the stored port line is
	 * reduced to its digits.
	 */
	public static String port = "5060";
	public static boolean isNewSession = true;
	public static String pickedCallerNo = "";
	public static String pickedCallerName = "";
	public static Bitmap callerImage = null;
	public static String balanceValue = "0.0";
	public static String callDurationText = "";
	public static String lastCallTime = "";
	public static String lastStatusText = "";
	/**
	 * True when the class loads, so the static block loads the native libraries; onCreate uses it
	 * to choose between connecting and restoring a picked caller, and the delete key sets it back
	 * to true.
	 */
	public static boolean isNewAction = true;
	/**
	 * Taken from bits 8 and 9 of the flags line in handleServerMessage, so it ranges 0 to 3; the
	 * value 3 sends openSettings to the operator-code dialog unless the default call id is in use.
	 */
	public static long uiMode = 3;
	public static boolean isCallAnswered = true;
	public static boolean isDirectDialer = false;
	public static String IVRNo = "";
	public static String smsUrl = "";
	/**
	 * Set true when the calling dialog is built and false in endCall; while true the call key does
	 * nothing and no second dialog is created.
	 */
	public static boolean isInCall = false;
	public static String footerText = "";
	
	/**
	 * Loads the native libraries before any native method below can be called; the exception
	 * handler is empty, so a failed load that throws an Exception leaves no trace.
	 */
	static
	{
		try
		{
			if(isNewAction)
			{
				System.loadLibrary("g729");
				System.loadLibrary("CoreStack");
			}
		}catch(Exception ex)
		{
			
		}
	}
	
	EditText operatorCode;
	/**
	 * Index 0 holds the newest entry; loadLogs fills every slot with "" or a stored line.
	 */
	public String [] calledLogs = new String[maxLogEntries];
	public String [] dialedLogs= new String[maxLogEntries];
	/**
	 * Native methods, implemented in the libraries loaded by the static block.
	 */
	public native String GetCurrentViewStrJNI();
	public native int GetPlayBufferJNI(byte buffer[]);
	public native int OnRecordJNI(byte buffer[],int ErrorCounter);
	private native void CallJNI(String destUri);
	public native void ReConnectJNI(byte buffer[],int dataLen);
	private native void EndCallJNI();
	private native String GetIVRNoJNI();
	private static native String GetSMSURLJNI();
	public native boolean OnDialerExitJNI();
	public native int InitDialerJNI();
	
	private Context context;
	private Activity activity;
	
	/**
	 * Returns s without the character at pos; StringBuilder.deleteCharAt throws
	 * StringIndexOutOfBoundsException when pos is outside 0 to length-1.
	 */
	public static String removeCharAt(int pos, String s) {
        return new StringBuilder(s).deleteCharAt(pos).toString();
    }
	/**
	 * Pushes a finished call onto the front of calledLogs and saves the whole list. Nothing
	 * happens unless a dialed entry is pending and the duration is positive.
	 */
	private void recordCallDuration(int cd)
	{
		String _hrs="",_mins="",_sec="";
		String _time = "";
		try
		{
			if(currentLogEntry.length() > 0 && cd > 0)
			{
				// Shift every entry down one slot before writing the new one at index 0.
				for(int i=maxLogEntries-1;i>0;i--)
					calledLogs[i] = calledLogs[i-1];
				int dHr,dMin,dSec;
				// Example: cd = 3725 gives dHr = 1, dMin = 125 / 60 = 2 and dSec = 5, so the text
				// is "1 H:02 M:05 S"; for cd = 65 the hour part is left out and the text is "01
				// M:05 S".
				dHr =cd/3600;
				dMin = (cd%3600)/60;
				dSec = (cd%60);
				if(dHr>0)
					 _hrs = _hrs + String.valueOf(dHr) + " H:";
				if(dMin<10)
					_mins = _mins+ "0";
				_mins = _mins +  String.valueOf(dMin) + " M:";
				if(dSec<10)
					_sec += "0";
				_sec += String.valueOf(dSec) + " S";
				_time = _hrs + _mins + _sec;	
				// Kept in a static field as well, so other screens can show the last call's
				// duration.
				callDurationText = _time;
				calledLogs[0] = currentLogEntry + " " + _time;
				
				// Joins the non-empty entries with newlines, the same format loadLogs splits on,
				// so no blank lines are written.
				String str="";
				for(int i = 0; i < maxLogEntries;i++)
				{
					if(calledLogs[i] != null)
					{
					if(calledLogs[i].length() > 0)
						str += calledLogs[i] + "\n"; 
					}
					
				}	
				// Saved synchronously with commit; any exception in this method is swallowed and
				// the log is left unsaved.
				getSharedPreferences("QTelDialer", Context.MODE_PRIVATE).edit().putString("call_log", str).commit();
				
			}
		}catch(Exception ex)
		{
			
		}
		
	}
	/**
	 * Built by placeCall and read by recordCallDuration. It is cleared at the start of every
	 * non-empty placeCall and stays empty when the number equals the IVR number, so such calls
	 * never get a duration entry.
	 */
	public static String currentLogEntry="";
	/**
	 * Logs the dial, starts the call in native code and, if no call is showing, inflates the
	 * calling view and opens it in a dialog.
	 */
	private void placeCall(String sipUri)
	{
		// An empty number places no call; it only registers this activity with CallLogActivity.
		if(sipUri.length() <= 0)
		{
			CallLogActivity.dialerActivity = this;
		}
		else
		{
			currentLogEntry = "";
			try{
				String ivrStr = GetIVRNoJNI(); 
				// Only numbers that differ from the IVR number returned by native code are written
				// to the dialed log.
				if(sipUri.compareTo(ivrStr) !=0)
				{
					
						if (this.contactName.getText().toString().length() > 0)
							currentLogEntry = currentLogEntry + this.contactName.getText().toString() + "@";
						else
							currentLogEntry = currentLogEntry + "Unknown" + "@";
					
					currentLogEntry = currentLogEntry + sipUri + "@";
					// Entries have the form name@number@date, with "Unknown" in place of an empty
					// contact name and the date in the pattern "dd MMM hh:mm A".
					currentLogEntry = currentLogEntry + DateFormat.format("dd MMM hh:mm A", new java.util.Date().getTime()).toString();
  				     
					for(int i=maxLogEntries-1;i>0;i--)
						dialedLogs[i] = dialedLogs[i-1];
					
					this.dialedLogs[0] = currentLogEntry;
					String str="";
					for(int i = 0; i < maxLogEntries;i++)
					{
						if(this.dialedLogs[i] != null)
						{
						if(dialedLogs[i].length() > 0)
							str += dialedLogs[i] + "\n"; 
						}
						
					}	
						// Any exception while building or saving the log is swallowed, and the
						// call still goes ahead below.
						getSharedPreferences("QTelDialer", Context.MODE_PRIVATE).edit().putString("dial_log", str).commit();
					
				}
				
			} catch (Exception ex)
			{
				
			}
			// Turns the speaker off before each new call, so every call starts on the earpiece.
			if (callManager != null)
			    callManager.setSpeakerphone(false);
			    
			this.CallJNI(sipUri);
			// A second CallJNI while a call is showing reuses the existing dialog instead of
			// stacking another.
			if(!isInCall)
			{
				
				callingView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.calling_form_new, null);
				durationView = (TextView)callingView.findViewById(R.id.duration);
				callStatusView = (TextView)callingView.findViewById(R.id.callstatus);
				calleeStatusView = (TextView)callingView.findViewById(R.id.calleestatus);
				contactImage = (ImageView)callingView.findViewById(R.id.contactimage);
				callerNameView= (TextView)callingView.findViewById(R.id.callernameTextview);
				callerNumberView= (TextView)callingView.findViewById(R.id.callermobilenumberTextview);
				speakerButton = (ImageView)callingView.findViewById(R.id.speker_internal);
				dialpadButton = (ImageView)callingView.findViewById(R.id.dialpad_internal);
				dialpadLayout=(LinearLayout)callingView.findViewById(R.id.dialpadLayout);
				callingScrollView=(ScrollView)callingView.findViewById(R.id.scrollViewCalling);
				// The in-call dialpad starts hidden, and dialpadShown is reset to match.
				dialpadLayout.setVisibility(View.GONE);
				endCallButton = (Button)callingView.findViewById(R.id.btEndCall);
				dialpadShown = false;
				isInCall = true;
				endCallButton.setOnClickListener(new EndCallClickListener(this));
				speakerButton.setOnClickListener(new SpeakerToggleClickListener(this));
				dialpadButton.setOnClickListener(new DialpadToggleClickListener(this));
				
				if(callerImage != null)
				{
					contactImage.setImageBitmap(callerImage);
				}
				// Non-cancelable, so the back key or a touch outside cannot close it.
				callingDialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setView(callingView).setIcon(R.drawable.icon).setCancelable(false).create() ;
				callingDialog.show();
			}
		}
	}
	public static String getSmsUrl()
	{
		// Asks native code for the URL each time and keeps the result in the static smsUrl as well
		// as returning it.
		return smsUrl=GetSMSURLJNI();
	}
	/**
	 * Resets both log arrays to "" and then fills them from the stored newline-joined strings,
	 * trimming each line and skipping blank ones, up to maxLogEntries per log.
	 */
	private void loadLogs()
	{
		String str="";
		for(int i=0;i<maxLogEntries;i++)
		{
			calledLogs[i] = "";
		}	
		for(int i=0;i<maxLogEntries;i++)
		{
			dialedLogs[i] = "";
		}	
		
		str = getSharedPreferences("QTelDialer", Context.MODE_PRIVATE).getString("call_log","");
		if (str!=null)
		{
			if (str.length() > 0)
			{
				int logCount = 0;
				// A trailing newline makes the last line end in '\n' too, so the loop picks it up;
				// for "a\n\nb" the entries become "a" and "b" and the empty middle line is
				// skipped.
				str += "\n";
				int curChar = 0;
				int currentIndex = 0;
				// Stops once maxLogEntries lines are read, so any extra stored lines are ignored.
				for(int i = 0; i < str.length() && logCount < maxLogEntries;i++)
				{
					curChar = str.charAt(i);
					if(curChar == '\n')
					{
						String strTemp = "";
						if(i > currentIndex)
							strTemp = str.substring(currentIndex,i);
						strTemp = strTemp.trim();
						currentIndex = i + 1;
						if(strTemp.length() > 0)
						{
							calledLogs[logCount] = strTemp;
							logCount++;
						}
					}
				
				}
			}
		}
		
		str = getSharedPreferences("QTelDialer", Context.MODE_PRIVATE).getString("dial_log","");
		
		if (str!=null)
		{
			if (str.length() > 0)
			{
				int logCount = 0;
				str += "\n";
				int curChar = 0;
				int currentIndex = 0;
				for(int i = 0; i < str.length() && logCount < maxLogEntries;i++)
				{
					curChar = str.charAt(i);
					if(curChar == '\n')
					{
						String strTemp = "";
						if(i > currentIndex)
							strTemp = str.substring(currentIndex,i);
						strTemp = strTemp.trim();
						currentIndex = i + 1;
						if(strTemp.length() > 0)
						{
							dialedLogs[logCount] = strTemp;
							logCount++;
						}
					}
				
				}
			}
				
			
		}
	}
	/**
	 * Shows the settings tab when an account is set and uiMode is not 3, or when the default call
	 * id is used; otherwise asks for an operator code in a dialog.
	 */
	private void openSettings() {
		if((accountId > 0 && uiMode != 3) || AppSettings.useDefaultCallId == true)
		{
			Log.e("mmm","mmm-> settings form set");
			// Hands this activity to MainActivity, then switches its tab host to tab index 1.
			MainActivity.dialerInstance = this; 
			MainActivity.tabHost.setCurrentTab(1);
		}
		else
		{
			View operatorCodeDialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.operator_form, null);
			
			// The Save listener gets this activity; operatorCode is assigned on the next line,
			// before the dialog is shown.
			final Dialog dlg = new AlertDialog.Builder(this).setTitle("Enter operator code").setView(operatorCodeDialog).setNegativeButton("Cancel", null).setPositiveButton("Save", new OperatorCodeSaveListener(this)).create();
			operatorCode = (EditText)operatorCodeDialog.findViewById(R.id.operator_code);
			
			String callId =  "";
			// Prefills the part of accountId after as many leading digits as savedCallId has; for
			// accountId 1234567 and savedCallId 1234 the field shows "567". Only the length of
			// savedCallId is used; its digits are not compared.
			if(AppSettings.useSavedCallId == true && String.valueOf(accountId).length() > String.valueOf(AppSettings.savedCallId).length())
				callId = String.valueOf(accountId).substring(String.valueOf(AppSettings.savedCallId).length());
			// With no account (-1) the field is left empty.
			if(accountId >= 0)
				operatorCode.setText(callId);
			dlg.show();
		}
		
		
	}
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    super.onActivityResult(reqCode, resultCode, data);
	    if (reqCode == 1) {
	        if (resultCode == RESULT_OK) {
	            Uri contactData = data.getData();
	            // The last path segment of the returned URI is used as the phone row's _ID.
	            String id = contactData.getLastPathSegment();
	            Cursor cur = getContentResolver().query(Phone.CONTENT_URI, null, Phone._ID + "=?", new String[] {id}, null);
	            if(cur.moveToFirst())
	            {
	                do{
	                    int numberIdx = cur.getColumnIndex(Phone.DATA);
	                    int nameIdx = cur.getColumnIndex(Phone.DISPLAY_NAME);
	                    String number = "";
	                    String name = "";
	                    if (numberIdx < 0)
	                        number = "";
	                    else
	                        number = cur.getString(numberIdx);
	                    if (nameIdx < 0)
	                        name = "";
	                    else
	                        name = cur.getString(nameIdx);
	                    
	                    String tempNo = "";
	                    // Keeps only the digits 0 to 9, so "+1 (555) 010-2" becomes "15550102".
	                    for (int k = 0; k < number.length(); k++) {
	                    	      if (number.charAt(k) >= '0' && number.charAt(k) <= '9')
	                    	    	  tempNo = tempNo + number.charAt(k);
	                    	    
	                    	    }
	                    // The first row that has at least one digit wins; rows without digits are
	                    // skipped.
	                    if(tempNo.length() > 0)
	                    {
	                    	callerName = name;
	                        callerNumber = tempNo;
	                        contactNumberInput.setText(callerNumber);
	                        contactName.setText(callerName);
	                        break;
	                    }
	                    
	                }while(cur.moveToNext());
	            }
	            // The cursor is closed on every path that reaches here, including when no row
	            // matched.
	            cur.close();
	        }
	    }
	}
	public mTelDialerPlusActivity()
    {
		
    }
	
	/**
	 * Stops audio, tells native code the dialer is exiting, waits one second and then ends the
	 * whole process with status 1.
	 */
	public final void exitApp()
	{
		this.callManager.stop();
		OnDialerExitJNI();
		try{Thread.sleep(1000,0);}catch(Exception ex){}
		
		System.exit(1);
	}
	
	@Override
	public void onBackPressed()
	{
		// The low three status bits come from the second line of the view string; any of them set
		// makes back end the call instead of asking whether to exit.
		if((statusFlags & 7) != 0)
		{
			endCall();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setTitle("Confirmation");
			builder.setIcon(R.drawable.icon);
			builder.setInverseBackgroundForced(true);
			builder.setMessage("Do you want to exit?");
			builder.setPositiveButton("Yes", new DialerExitClickListener(this));
			builder.setNegativeButton("No", new DismissOnlyClickListener(this));
			builder.create().show();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qdialer_final);
		this.context = this;
		this.activity=this;
		instance = this;
			
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		contactNumberInput = (EditText)findViewById(R.id.contactNo);
		// Screens taller than 600 pixels get a 25 sp number field.
		if (screenHeight > 600)
		{
			contactNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
		}
		
		contactNumberInput.setOnClickListener(new HideKeyboardClickListener(this));
		this.balance = (TextView)this.findViewById(R.id.balance);
		this.status = (TextView)this.findViewById(R.id.status);
		this.title = (TextView)this.findViewById(R.id.title);
		this.footer = (TextView)this.findViewById(R.id.footer);
		
		this.contactName = (TextView)this.findViewById(R.id.contactName);
		this.durationView = (TextView)this.findViewById(R.id.duration);
		this.lastCallDurationView = (TextView)this.findViewById(R.id.lastCallDuration);
		this.subStatus = (TextView)this.findViewById(R.id.subStatus);
		
		this.oneKey = (LinearLayout)this.findViewById(R.id.one);
		this.oneKey.setOnTouchListener(this);
		this.twoKey = (LinearLayout)this.findViewById(R.id.two);
		this.twoKey.setOnTouchListener(this);
		this.threeKey = (LinearLayout)this.findViewById(R.id.three);
		this.threeKey.setOnTouchListener(this);
		this.fourKey = (LinearLayout)this.findViewById(R.id.four);
		this.fourKey.setOnTouchListener(this);
		this.fiveKey = (LinearLayout)this.findViewById(R.id.five);
		this.fiveKey.setOnTouchListener(this);
		this.sixKey = (LinearLayout)this.findViewById(R.id.six);
		this.sixKey.setOnTouchListener(this);
		this.sevenKey = (LinearLayout)this.findViewById(R.id.seven);
		this.sevenKey.setOnTouchListener(this);
		this.eightKey = (LinearLayout)this.findViewById(R.id.eight);
		this.eightKey.setOnTouchListener(this);
		this.nineKey = (LinearLayout)this.findViewById(R.id.nine);
		this.nineKey.setOnTouchListener(this);
		this.starKey = (LinearLayout)this.findViewById(R.id.star);
		this.starKey.setOnTouchListener(this);
		this.zeroKey = (LinearLayout)this.findViewById(R.id.zero);
		this.hashKey = (LinearLayout)this.findViewById(R.id.hash);
		this.hashKey.setOnTouchListener(this);
		this.addButton = (LinearLayout)this.findViewById(R.id.add);
		this.addButton.setOnTouchListener(this);
		this.callButton = (LinearLayout)this.findViewById(R.id.call);
		this.callButton.setOnTouchListener(this);
		this.deleteButton = (LinearLayout)this.findViewById(R.id.delete);
		// The zero and delete keys use click and long-click listener classes instead of going
		// through onTouch.
		zeroKey.setOnClickListener(new InsertZeroClickListener(this));
		zeroKey.setOnLongClickListener(new InsertPlusLongClickListener(this));
		deleteButton.setOnClickListener(new BackspaceClickListener(this));
		deleteButton.setOnLongClickListener(new ClearDisplayLongClickListener(this));
		try{
			{
				// accountId and the account fields are reset first, so settings with fewer lines
				// leave the later fields empty.
				if(AppSettings.useDefaultCallId)
					accountId = AppSettings.defaultCallId;
				else 
					accountId = -1;
				
				sipPassword = accountRealm = accountIP = sipUserName = outboundProxy="";
				port = "5060";
				// stored settings: one value per line (account id, user, password, IP, proxy, port, realm)
				String settings_data = getSharedPreferences("QTelDialer",Context.MODE_PRIVATE).getString("dialer_settings","71026867");
				if(settings_data != null)
				{
				if(settings_data.length() > 0)
				{
					// A trailing newline ends the last line too, so the loop picks up every field.
					settings_data += "\n";
					String val="";
					int k=0;
					int fieldIndex=0;
					long value=0;
					for(int i = 0;i < settings_data.length();i++)
					{
						if(settings_data.charAt(i) == '\n')
						{
							val = settings_data.substring(k,i);
							if(val == null)
								val = "";
							val = val.trim();
							k = i+1;
							value = 0;
							// Only the digits of a line are used, so "50 60" gives 5060; more than
							// 18 digits can overflow the long.
							for(int j=0;j < val.length();j++)
							{
								if(val.charAt(j) >= '0' && val.charAt(j) <= '9')
									value = (value * 10) + (val.charAt(j) - '0');
							}
							if(fieldIndex==0)
							{
								// The default call id, when enabled, takes the place of the stored
								// account id.
								if(AppSettings.useDefaultCallId)
									accountId = AppSettings.defaultCallId;
								else 
									accountId = value;
							}
							else if(fieldIndex ==1)
								sipUserName = val;
							else if(fieldIndex ==2)
								sipPassword = val;
							else if(fieldIndex ==3)
								accountIP = val;
							else if(fieldIndex ==4)
								outboundProxy = val;
							else if(fieldIndex ==5)
								port = String.valueOf(value);
							else if(fieldIndex ==6)
								accountRealm = val;
							fieldIndex++;
						}
					}
				}
				}
				// Runs inside the same try as the settings parse, so an exception there also
				// leaves the logs unread.
				loadLogs();
			}
		
		}catch(Exception ex)
		{
			
		}
		Log.e("mmm","mmm val-> " + String.valueOf(this.InitDialerJNI()));
		
		callManager = AudioPipeline.getInstance(this,this.getApplicationContext());
		Log.e("mmm","mmm-> " + String.valueOf(isNewAction));
		Log.e("mmm","mmm-> " + String.valueOf(accountId));
		// A new action either reconnects with a stored account or opens settings with none;
		// otherwise the previously picked caller's name and number are restored.
		if(isNewAction)
		{
			if(accountId > 0)
			{
				isDirectDialer = false;
				reconnect();
			}
			else
			{
				isDirectDialer = true;
				openSettings();
			}
		}
    	else
    	{
    		contactName.setText(pickedCallerName);
    		contactNumberInput.setText(pickedCallerNo);
    	}
		// Starts the polling loop in run(), which posts a display update to the UI thread every
		// 500 ms, until onDestroy interrupts it.
		displayThread = new Thread(this);
		displayThread.start();
		CallLogActivity.dialerActivity = this;
		
    } 
	private Thread displayThread;
	@Override
	protected void onDestroy()
	{
		// Interrupting the thread wakes its sleep, which makes run() return.
		super.onDestroy();
		displayThread.interrupt();
	}
	/**
	 * Created during construction on the main thread, so posts from the polling thread run on the
	 * UI thread.
	 */
	private final Handler handler = new Handler(); 
 	private final int modeDial=1;
 	private final int modeRedial=2;
    private final Handler timer = new Handler();
	
	/**
	 * Sends the account to native code in the same seven-line layout that onCreate parses and
	 * handleServerMessage saves.
	 */
	public final void reconnect()
    {
    	String dataStr = "";
    	if(accountId >= 0)
    		dataStr = dataStr + String.valueOf(accountId);	
		dataStr = dataStr + "\n" + sipUserName + "\n" + sipPassword + "\n" + accountIP + "\n" + outboundProxy + "\n" + port + "\n" + accountRealm + "\n";
		Log.e("qqqq","qqqq-> ---- " + String.valueOf(dataStr.length()));
		ReConnectJNI(dataStr.getBytes(),dataStr.length());
    }
	public final void endCall()
    {
		// The flag is cleared before native code is told, so the call key works again at once.
		isInCall = false;
    	EndCallJNI();
    }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	 	
		switch (v.getId())
		{
		case R.id.one:
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						oneKey.setBackgroundResource(R.drawable.button_default);
						int len = contactNumberInput.getSelectionStart();
						contactNumberInput.getText().insert(len,"1");
						break;
					}
					else 
						oneKey.setBackgroundResource(R.drawable.button_pressed);
					break;
		case R.id.two:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				twoKey.setBackgroundResource(R.drawable.button_default);
				int len = contactNumberInput.getSelectionStart();
				contactNumberInput.getText().insert(len,"2");
				break;
			}
			else 
				twoKey.setBackgroundResource(R.drawable.button_pressed);
			break;
		case R.id.three:	
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				threeKey.setBackgroundResource(R.drawable.button_default);
				int len = contactNumberInput.getSelectionStart();
				contactNumberInput.getText().insert(len,"3");
				break;
			}
			else 
				threeKey.setBackgroundResource(R.drawable.button_pressed);
			break;
		case R.id.four:	
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				fourKey.setBackgroundResource(R.drawable.button_default);
				int len = contactNumberInput.getSelectionStart();
				contactNumberInput.getText().insert(len,"4");
				break;
			}
			else 
				fourKey.setBackgroundResource(R.drawable.button_pressed);
			break;
		case R.id.five:	
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				fiveKey.setBackgroundResource(R.drawable.button_default);
				int len = contactNumberInput.getSelectionStart();
				contactNumberInput.getText().insert(len,"5"); 
				break;
			}
			else 
				fiveKey.setBackgroundResource(R.drawable.button_pressed);
			break;
		case R.id.six:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				sixKey.setBackgroundResource(R.drawable.button_default);
				int len = contactNumberInput.getSelectionStart();
				contactNumberInput.getText().insert(len,"6"); 
				break;
			}
			else 
				sixKey.setBackgroundResource(R.drawable.button_pressed);
			break;
		case R.id.seven:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				sevenKey.setBackgroundResource(R.drawable.button_default);
				int len = contactNumberInput.getSelectionStart();
				contactNumberInput.getText().insert(len,"7"); 
				break;
			}
			else 
				sevenKey.setBackgroundResource(R.drawable.button_pressed);
			break;
		case R.id.eight:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				eightKey.setBackgroundResource(R.drawable.button_default);
				int len = contactNumberInput.getSelectionStart();
				contactNumberInput.getText().insert(len,"8"); 
				break;
			}
			else 
				eightKey.setBackgroundResource(R.drawable.button_pressed);
			break;
		case R.id.nine:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				nineKey.setBackgroundResource(R.drawable.button_default);
				int len = contactNumberInput.getSelectionStart();
				contactNumberInput.getText().insert(len,"9"); 
				break;
			}
			else 
				nineKey.setBackgroundResource(R.drawable.button_pressed);
			break;
		case R.id.star:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				starKey.setBackgroundResource(R.drawable.button_default);
				int len = contactNumberInput.getSelectionStart();
				contactNumberInput.getText().insert(len,"*");
				break;
			}
			else 
				starKey.setBackgroundResource(R.drawable.button_pressed);
			break;
		case R.id.hash:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				hashKey.setBackgroundResource(R.drawable.button_default);
				int len = contactNumberInput.getSelectionStart();
				contactNumberInput.getText().insert(len,"#");
				break;
			}
			else 
				hashKey.setBackgroundResource(R.drawable.button_pressed);
			break;
		case R.id.add:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				addButton.setBackgroundResource(R.drawable.button_default);
				// With a number entered, opens the contacts app to show or create a contact for
				// it, forcing a new contact.
				if (contactNumberInput.getText().length() > 0)
				{
					String myNumber = contactNumberInput.getText().toString();
					Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT,Uri.parse("tel:"+myNumber));
					intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
					startActivity(intent);
				   
				}
				break;
			}
			else 
				addButton.setBackgroundResource(R.drawable.button_pressed);
			break;
		case R.id.call:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				callButton.setBackgroundResource(R.drawable.button_default);
				// Calls only when a number is entered and no call is in progress.
				if(contactNumberInput.getText().toString().length() > 0 && isInCall == false)
				{
					placeCall(contactNumberInput.getText().toString());
				}
				break;
			}
			else 
				callButton.setBackgroundResource(R.drawable.button_pressed);
			break;	
		case R.id.delete:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				// After a restored caller, the first delete clears the shown name and photo, since
				// they no longer match the number.
				if(isNewAction == false)
				{
					this.contactName.setText("");
					mTelDialerPlusActivity.callerImage = null;
				}
				
				deleteButton.setBackgroundResource(R.drawable.button_default);
				String sipUri=this.contactNumberInput.getText().toString();
				if (sipUri!=null)
				{
					// Removes the last character, whatever the cursor position.
					if(sipUri.length()!=0)
						sipUri = sipUri.substring(0,sipUri.length()-1);
				}
				this.contactNumberInput.setText(sipUri);
				isNewAction = true;
				break;
			}
			else 
				deleteButton.setBackgroundResource(R.drawable.button_pressed);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The loop never ends on its own; it stops only when the sleep is interrupted, as onDestroy does.
	 */
	@Override
	public void run() {
		// Wakes every 500 ms and posts displayUpdate to the UI thread.
		while(true)
		 {
			 try{Thread.sleep(500, 0);}catch(Exception ex){return;}
			 handler.post(displayUpdate);
			 
		 }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt each time it opens: Settings (1000), Reconnect (1001) and Exit
		// (1005).
		menu.clear();
		menu.add(1, 1000, 0, "Settings").setIcon(R.drawable.settings_option);
		menu.add(2, 1001, 0, "Reconnect").setIcon(R.drawable.reconnect_option);
		
		menu.add(1,1005,0,"Exit").setIcon(R.drawable.exit_option);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than 1000 and 1001 exits.
		if(item.getItemId() == 1000)
		{
			openSettings();
			return true;
		} else if(item.getItemId() == 1001)
		{
			reconnect();
		} else
		{
			// If native code returns true, waits 500 ms more before exitApp adds its own
			// one-second wait.
			if(this.OnDialerExitJNI())
				try{Thread.sleep(500,0);}catch(Exception ex){}
			this.exitApp();
		}
		
		// Reconnect ends here; exit does not, since exitApp ends the process first.
		return super.onOptionsItemSelected(item);
	}
	
	private Runnable displayUpdate = new UpdateDisplayRunnable(this);
	public final boolean isSpeakerphone() {
        return callManager != null && callManager.isSpeakerphone();
    }
    /**
     * The single digit from the second view-string line, 0 to 9 for a digit; bit 1 marks the audio
     * active and the low three bits mean a call in progress.
     */
    private int statusFlags;
    public final void setSpeakerOn(boolean on) {

        if(callManager!=null ){

            callManager.setSpeakerphone(on);
            
        }
    }
    public final int getStatusFlags() {
        return statusFlags;
    }
	// parses the native view string, one value per line:
	// flags, status flags, title, status, sub status, balance, balance value, footer
	public final void handleServerMessage(String msg) {
		// A trailing newline ends the last line too, so all eight fields are read.
		msg += "\n";
        int lineStart = 0;
        int lineCount = 0;
        String tmpLine = "";
        for(int lastIndex = 0; lastIndex < msg.length(); lastIndex++)
        {
               if (msg.charAt(lastIndex) == '\n')
               {
            	   // Two newlines in a row give an empty line, which still counts as a field.
            	   if(lastIndex <= lineStart)
            		   tmpLine = "";
                else
                	tmpLine = msg.substring(lineStart, lastIndex).trim();
                lineStart = lastIndex + 1;
                // An empty first line is skipped, but lineCount still advances, so later fields
                // keep their places.
                if(lineCount == 0 && tmpLine.length()>0)
                {
                    long intval = 0;
                    
                    for(int i=0;i < tmpLine.length();i++)
                    {
                    	if(tmpLine.charAt(i) >= '0' && tmpLine.charAt(i) <= '9')
                    		intval = (intval * 10) + (tmpLine.charAt(i) - '0');
                    }
                    // The low four bits give the message type. Example: 529 (0x211) is type 1 with
                    // uiMode 2, bit 0x20 clear and bit 0x10 set, so settings are saved but not
                    // opened.
                    if((intval & 15) == 1)
                    {
                    	uiMode = (intval >> 8);
                        uiMode = ((uiMode) & 3);
                    	if((intval & 32) != 0) //0x20
                            openSettings();
                    	if((intval & 16) != 0) //0x10
                        {
                        	String settings_data = "";
                            if(accountId >= 0)
                            	settings_data += accountId;
                        	// Same seven-line layout that onCreate parses.
                        	settings_data = settings_data + "\n" + sipUserName + "\n" + sipPassword + "\n" + accountIP + "\n" + outboundProxy + "\n" +String.valueOf(port) + "\n" + accountRealm + "\n";
                        	getSharedPreferences("QTelDialer", Context.MODE_PRIVATE).edit().putString("dialer_settings", settings_data).commit();
                        }
                    		
                    }
                    else if((intval & 15) == 2)
                    	recordCallDuration((int)((intval >> 8) & 0x3FFFFFL));
                }
                else if (lineCount == 1 && tmpLine.length()>0)
                {
                    // Only the first character is read; for "5", bit 1 is set, so audio is active
                    // and the back key ends the call.
                    statusFlags = tmpLine.charAt(0) - '0';
                    if(callManager!=null)
                        callManager.setActive((statusFlags & 1) == 1);                          
                }
                else if (lineCount == 2)
                {
                	title.setText(tmpLine);
                }
                else if (lineCount == 3)
                {
                     // "#" in the status text is shown as "..", and the same text is kept in
                     // lastStatusText and lastCallTime for other screens.
                     this.status.setText(tmpLine.replace("#", ".."));
                     lastStatusText = tmpLine.replace("#", "..");
                     Log.e("mmmm", "status: " + lastStatusText);
                     lastCallTime =  lastStatusText;
                }
                else if (lineCount == 4)
                {                       	
                      // Literal "\n" pairs in the text become real line breaks.
                      this.subStatus.setText(tmpLine.replace("\\n", "\n"));                              
                      subStatusText = tmpLine.replace("\\n", "\n");
                      Log.e("mmmm", "status: " + subStatusText);
                      Log.e("mmmm", "sub status: " + subStatus.getText());
                }
                else if (lineCount == 5)
                {
                    this.balance.setText(tmpLine);
                }
                else if (lineCount == 6)
                {	
                      // Only kept in the static field; nothing on this screen shows it.
                      balanceValue = tmpLine;
                }
                else if(lineCount == 7)
                {
                	this.footer.setText(tmpLine);
                	// Kept in a static field as well, so other screens can show the same footer.
                	mTelDialerPlusActivity.footerText = tmpLine;
                }
                lineCount++;
            }
        }
    } 
	/**
	 * Tracks whether the in-call dialpad is showing; placeCall resets it to false.
	 */
	public static boolean dialpadShown = false;
	public static String subStatusText="";
	/**
	 * Built with this activity; nothing here posts it.
	 */
	private Runnable timerTask = new StatusUpdateRunnable(this);
}
