/*
 * Splash screen that closes itself after about three seconds. onCreate starts a worker thread that
 * sleeps 3000 ms and then posts finish through a Handler. Because the Handler is created with the
 * activity on the main thread, finish runs there.
 */
package com.TalraTec;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.panjabvoice.dialer.R;

public class SplashActivity extends Activity implements Runnable 
{
	private final Handler handler = new Handler();
	
	private Runnable finishTask = new Runnable() {
	  	 @Override
	  	 public void run() {
	        finish();
	  	 }
	};

  	@Override
  	protected void onCreate(Bundle savedInstanceState) 
  	{
  		super.onCreate(savedInstanceState);

  		setContentView(R.layout.splash_view);

  		Thread thread = new Thread(this);
  		thread.start();
  	}

  	@Override
  	public void run() 
  	{
  		try
  		{
  			// An interrupted sleep is ignored, and finish is still posted.
  			Thread.sleep(3000);
  		} 
  		catch (Exception ex) 
  		{
  			
  		}
  		
  		handler.post(finishTask);
  	} 
}
