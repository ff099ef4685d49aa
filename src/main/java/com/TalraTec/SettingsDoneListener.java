package com.TalraTec;

import android.view.View;

final class SettingsDoneListener implements View.OnClickListener {
  final SettingsActivity activity;
  
  SettingsDoneListener(SettingsActivity settings) {
    this.activity = settings;
  }
  
  public final void onClick(View view) {
    // Calls the settings activity's access$000 helper before switching tabs.
    SettingsActivity.access$000(this.activity);
    MainActivity.tabHost.setCurrentTab(2);
  }
}
