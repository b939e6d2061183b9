/*
 * Base for the screens: onCreate removes the title bar and locks portrait orientation, and
 * myActivity always points at the current instance so subclasses and goback, whose View parameter
 * fits an XML onClick handler, can finish it.
 */
package com.ixvoro.jcxiyi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

public class BaseActivity extends FragmentActivity {
	public Activity myActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before content is set, so subclasses call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		myActivity = this;

	}

	@Override
	protected void onResume() {
		super.onResume();
		myActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	
	public void goback(View v) {
		myActivity.finish();
	}
}
