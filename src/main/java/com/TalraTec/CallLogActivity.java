/*
 * Lists call history from one of two logs, called or dialed, chosen by touching one of two tab
 * strips. The choice is kept in the static showDialedTab, and a fresh CallLogLoadTask runs on
 * every resume, every finished tab tap and every cleanup. addLogEntry parses raw entries into the
 * shared AppSettings.callLogEntries list. The menu's single Cleanup item wipes the selected log
 * from the QTelDialer preferences and from the dialer's in-memory arrays, then reloads. Back asks
 * for exit confirmation.
 */
package com.TalraTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvato.CallLogEntry;
import com.panjabvoice.dialer.R;

public class CallLogActivity extends Activity implements View.OnTouchListener
{
	Context context;
	String [] rowIds;
	ListView logList;
	MainActivity mainActivity;
	/**
	 * Static so the choice survives activity re-creation and is seen by CallLogLoadTask.
	 */
	public static boolean showDialedTab = false;
	public static mTelDialerPlusActivity dialerActivity = null;
	private LinearLayout calledTab;
	private LinearLayout dialedTab;
	
	protected ProgressDialog progressDialog;
	
	// entry is "name@number@time"; a called entry's time ends with the call's length
	static void addLogEntry(String entry, int index, int type)
	{
		// Callers must pass either an empty string or a string with at least two '@' separators.
		// For example, "Ann@123@10:00" passes Ann, 123 and 10:00 in that order to CallLogEntry,
		// together with index and type.
		String[] parts = entry.split("@");
		// An empty string, such as a slot blanked by cleanup, adds no entry.
		if(entry.length() > 0)
		{
			AppSettings.callLogEntries.add(new CallLogEntry(index, parts[0], parts[1], parts[2], type));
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
	    alert.setPositiveButton("Yes", new CallLogExitClickListener(this));
	    alert.setNegativeButton("No", new CallLogDismissClickListener(this));
	    AlertDialog alertDialog = alert.create();
	    alertDialog.show();
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_calllog);
        
        context = this;
        // This screen runs as tab content of MainActivity, so its parent activity is that tab
        // screen.
        mainActivity = (MainActivity)getParent();
        
        logList = (ListView)findViewById(R.id.listViewCalllog);
        // Tapping a log row does nothing.
        logList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public final void onItemClick(AdapterView<?> parentView, View childView, int position, long id)
            {
            }
        });
        
        calledTab = (LinearLayout) findViewById(R.id.called);
		dialedTab = (LinearLayout) findViewById(R.id.dialed);
			
		calledTab.setOnTouchListener(this);
		dialedTab.setOnTouchListener(this);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Any menu item triggers cleanup, and onPrepareOptionsMenu only ever adds the one item, id
		// 2000. The preference key removed matches the visible log: dial_log for dialed and
		// call_log for called.
		if(showDialedTab)
		{
			dialerActivity.getSharedPreferences("QTelDialer", Context.MODE_PRIVATE).edit().remove("dial_log").commit();
		}
		else
		{
			dialerActivity.getSharedPreferences("QTelDialer", Context.MODE_PRIVATE).edit().remove("call_log").commit();
		}
		// The in-memory slots of the static dialerActivity are blanked as well, so they match the
		// cleared preference. dialerActivity must be non-null here.
		for(int ma = 0; ma < dialerActivity.maxLogEntries; ma++)
		{
			if(showDialedTab)
				dialerActivity.dialedLogs[ma] = "";
			else
				dialerActivity.calledLogs[ma] = "";
		}
		
		loadCallLog();
		return true;
	}
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt each time it opens, so it always holds just the Cleanup item.
		menu.clear();
		menu.add(1, 2000, 0, "Cleanup")
		.setIcon(R.drawable.cleanup);
		
		return true;
	}
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	loadCallLog();
    }
    
    private void loadCallLog()
    {
    	new CallLogLoadTask(this).execute();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) 
    {
        // Touch down and move only highlight the touched strip; the log switch and reload happen
        // on ACTION_UP. Returning true consumes every event, which keeps the strip receiving the
        // rest of the gesture.
        switch (v.getId())
        {
             case R.id.called: 
            	 // Both strips are reset first, so only the touched one shows as selected.
            	 resetTabBackgrounds();
                 if (event.getAction() != MotionEvent.ACTION_UP) 
                 {
                     calledTab.setBackgroundResource(R.drawable.contact_tab_menu_selected);
                 } 
                 else
                 {
                     calledTab.setBackgroundResource(R.drawable.contact_tab_menu_selected);
                     showDialedTab = false;
                     loadCallLog();
                 } 
                 break;
             case R.id.dialed: 
            	 resetTabBackgrounds();
            	 if (event.getAction() != MotionEvent.ACTION_UP) 
                 {
                     dialedTab.setBackgroundResource(R.drawable.contact_tab_menu_selected2);
                 } 
            	 else
                 {
             		dialedTab.setBackgroundResource(R.drawable.contact_tab_menu_selected2);
             		showDialedTab = true;
             		loadCallLog();
             		
                 } 
                 break;            
         }
         return true;
    }
    
    private void resetTabBackgrounds()
    {
    	if(calledTab!=null)
 			calledTab.setBackgroundResource(R.drawable.contact_tab_menu_unselected);
 		
 		if(dialedTab!=null)
 			dialedTab.setBackgroundResource(R.drawable.contact_tab_menu_unselected);
    }
}
