/*
 * Shows the splash layout and, when the stored version code differs from the installed one, saves
 * the new code and opens Welcome_Page instead. Otherwise onStart starts a thread that sleeps two
 * seconds, then opens Main and finishes. onStop interrupts that thread, so the redirect runs only
 * if the splash stays visible for the full wait.
 */
package com.ixvoro.jcxiyi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AAComShare;

public class SplashActivity extends BaseActivity {

	/**
	 * Wait in milliseconds before Main is opened.
	 */
	private final static int sleepTime = 2000;
	private RelativeLayout rootLayout;
	private Thread timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Show the welcome page once for each new version
		String str = AAComShare
				.getStrFrTemp(myActivity, "Welcome_Page");
		// On a first install or an upgrade the stored string differs, so the welcome page is shown
		// once, and the code is saved first so later launches skip it.
		if (!str.equals(AAComMethod.getVersionCode(myActivity))) {
			AAComShare.setStrToTemp(myActivity, "Welcome_Page",
					AAComMethod.getVersionCode(myActivity));
			startActivity(new Intent(myActivity, Welcome_Page.class));
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		timer = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					// An interrupt from onStop returns here, so no navigation happens for a
					// stopped splash.
					return;
				}
				startActivity(new Intent(SplashActivity.this, Main.class));
				finish();
			}
		});
		timer.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the splash (Home or Back) cancels the wait; onStart starts it again on return.
		timer.interrupt();
	}
}
