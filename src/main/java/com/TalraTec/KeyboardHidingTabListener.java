/*
 * Tab change listener for the main tab host that hides the soft keyboard on every tab change,
 * using the tab host's application window token.
 */
package com.TalraTec;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

final class KeyboardHidingTabListener implements TabHost.OnTabChangeListener {
final MainActivity activity;
KeyboardHidingTabListener(MainActivity mainactivity){
	activity = mainactivity;    	
}

@Override
public void onTabChanged (String tabId){
	((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(MainActivity.tabHost.getApplicationWindowToken(), 0);
}     
}
