package com.elrolin.kbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * 
 * Основной активити, который используется как заставочный
 *
 */
public class KBSLauncher extends Activity {
	
	// Задержка отображения основного активити
	private static int SPLASH_TIME_OUT = 700;

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_kbs);
		
		// Shows the splash for SPLASH_TIME_OUT (700 ms), then opens the map and finishes this
		// activity so Back does not return to it.
		new Handler().postDelayed(new Runnable() {


			@Override
			public void run() {
			
				Intent i = new Intent(KBSLauncher.this, KBSMap.class);
				startActivity(i);

				// Finish activity
				finish();
				
			}
		}, SPLASH_TIME_OUT);	
		
	
		 
	}
	 
	                          
}
