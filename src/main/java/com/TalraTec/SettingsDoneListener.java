/*
 * Confirms the settings screen, handing its stored SettingsActivity to the static saveSettings
 * before returning to tab index 2 of the main tab host.
 */
package com.TalraTec;

import android.view.View;

final class SettingsDoneListener implements View.OnClickListener {
  final SettingsActivity activity;
  
  SettingsDoneListener(SettingsActivity settings) {
    this.activity = settings;
  }
  
  public final void onClick(View view) {
    // Saves the settings before switching tabs.
    SettingsActivity.saveSettings(this.activity);
    MainActivity.tabHost.setCurrentTab(2);
  }
}
