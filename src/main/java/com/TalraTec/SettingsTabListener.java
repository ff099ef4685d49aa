package com.TalraTec;

import android.view.View;

final class SettingsTabListener implements View.OnClickListener {
  final SettingsActivity activity;
  
  SettingsTabListener(SettingsActivity settings) {
    this.activity = settings;
  }
  
  /**
   * Switches the main tab host to tab index 2.
   */
  public final void onClick(View view) {
	  MainActivity.tabHost.setCurrentTab(2);
  }
}
