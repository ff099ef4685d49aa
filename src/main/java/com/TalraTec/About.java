/*
 * Shows the installed app's version name on a details screen; a back press closes the screen and
 * switches the shared tab host to the dialpad tab.
 */
package com.TalraTec;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.panjabvoice.dialer.R;

public class About extends Activity {

	@Override
	public void onBackPressed() {
		this.finish();
		// Index 2 is the third tab added in MainActivity.onCreate, the dialpad.
		MainActivity.tabHost.setCurrentTab(2);
	}	 
	
	private final Handler handler = new Handler();
	
	TextView versionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		
		versionView = (TextView) findViewById(R.id.versioncode);

	    // If the package lookup fails, info stays null and the version view keeps the text from
	    // its layout.
	    PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
	    String version = info.versionName;
	    versionView.setText(version);
		}

	}

}
