/*
 * Root tab screen that hosts five activities: call log, settings, dialpad, contacts and more. Its
 * TabHost is kept in a static field so other screens can switch tabs directly, and it opens on the
 * dialpad. While mTelDialerPlusActivity.isNewSession is set, it first launches SplashActivity. It
 * also holds a static dialer instance, and SettingsActivity calls reconnect on that instance.
 */
package com.TalraTec;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.panjabvoice.dialer.R;

public class MainActivity extends TabActivity
{
	public static TabHost tabHost;
	
    public static int screenHeight = 480;
    public static int defaultTab = 2;
	/**
	 * This instance is created with new when the class loads, not started by the system like the
	 * dialpad tab's own activity.
	 */
	public static mTelDialerPlusActivity dialerInstance = new mTelDialerPlusActivity();
	
	private void addTab(String label, int drawableId, Class<?> c)
    {
      // The host is re-read on every call, so the static field holds this activity's host before
      // any tab is added.
      tabHost = getTabHost();

      Intent intent = new Intent(this, c);
      TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);
      View tabIndicator = LayoutInflater.from(this).inflate(
              R.layout.tab_indicator, getTabWidget(), false);

      TextView title = (TextView) tabIndicator.findViewById(R.id.title);
      title.setText(label);
      
      ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
      icon.setImageResource(drawableId);
      
      spec.setIndicator(tabIndicator);
      spec.setContent(intent);
      tabHost.addTab(spec);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        if (mTelDialerPlusActivity.isNewSession) 
        {
            try
            {
                // Any exception from the launch is ignored, and the tabs are still built.
                startActivityForResult(new Intent(this, SplashActivity.class), 100);
            }
            catch(Exception e)
            {
            	
            }
        }
		
		setContentView(R.layout.main);
		
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        
        // The order of addTab calls sets tab indexes 0 to 4; other screens switch to index 2 for
        // the dialpad.
        addTab("calllog", R.drawable.tab_calllog, CallLogActivity.class);
        addTab("sett", R.drawable.tab_settings, SettingsActivity.class);
        addTab("dialpad", R.drawable.tab_dialpad, mTelDialerPlusActivity.class);
        addTab("contact", R.drawable.tab_contact, ContactListActivity.class);
        addTab("more", R.drawable.tab_more, MoreActivity.class);
        
        tabHost.setCurrentTab(defaultTab);
        tabHost.setOnTabChangedListener(new KeyboardHidingTabListener(this));
	}
	
}
