/*
 * Menu tab with four image buttons: reconnect, settings, about and exit. Each button gets its own
 * touch listener class, and a back press asks for exit confirmation through MoreExitClickListener
 * and MoreDismissClickListener.
 */
package com.TalraTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ImageView;

import com.panjabvoice.dialer.R;

public class MoreActivity extends Activity 
{
	ImageView reconnectButton;
	ImageView settingsButton;
	ImageView aboutButton;
	ImageView exitButton;
	
	@Override
	public void onBackPressed() {
		// The Yes and No outcomes are decided by the two listener classes, not here.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setCancelable(true);
	    alert.setTitle("Confirmation");
	    alert.setIcon(R.drawable.icon);
	    alert.setInverseBackgroundForced(true);
	    alert.setMessage("Do you want to exit?");
	    alert.setPositiveButton("Yes", new MoreExitClickListener(this));
	    alert.setNegativeButton("No", new MoreDismissClickListener(this));
	    AlertDialog alertDialog = alert.create();
	    alertDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_view);
		
		reconnectButton = (ImageView) findViewById(R.id.reconnect_button);
		settingsButton = (ImageView) findViewById(R.id.settings_button);
		aboutButton = (ImageView) findViewById(R.id.about_button);
		exitButton = (ImageView) findViewById(R.id.exit_button);
		
		// Touch listeners are used rather than click listeners, so each class receives the raw
		// down and up events.
		reconnectButton.setOnTouchListener(new ReconnectTouchListener(this));
		settingsButton.setOnTouchListener(new SettingsTouchListener(this));
		aboutButton.setOnTouchListener(new AboutTouchListener(this));
		exitButton.setOnTouchListener(new ExitPromptTouchListener(this));
	}

}
