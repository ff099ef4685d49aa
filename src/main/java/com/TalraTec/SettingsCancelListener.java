/*
 * Leaves the settings screen by showing tab index 2 of the main tab host, without saving anything.
 */
package com.TalraTec;

import android.view.View;

final class SettingsCancelListener implements View.OnClickListener {
  final SettingsActivity activity;
  
  SettingsCancelListener(SettingsActivity settings) {
    this.activity = settings;
  }
  
  public final void onClick(View view) {
	  MainActivity.tabHost.setCurrentTab(2);
  }
}
