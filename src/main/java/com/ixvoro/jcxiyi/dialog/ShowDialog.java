/*
 * Shows a "提示" alert built from MyAlertDialog whose single "确定" button just closes it.
 */
package com.ixvoro.jcxiyi.dialog;

import android.app.Activity;
import android.view.View;

/**
 * 只有一个"确定"按钮的提示框
 */
public class ShowDialog {
	public static void showAlert(Activity activity, String msg) {
		// Declared final so the button listener can dismiss this same dialog.
		final MyAlertDialog dialog = new MyAlertDialog(activity);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
