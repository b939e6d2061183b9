/*
 * A progress dialog with a message and a progress bar. The caller supplies the text and its
 * colour, then updates both through setTv and setProValue.
 */
package com.ixvoro.jcxiyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.jcxiyi.R;

/**
 * 下载进度框
 */
public class DownLoadDialog extends Dialog {
	private TextView tv_down;
	private ProgressBar pro_bar;

	public DownLoadDialog(Activity parent, String text, String color) {
		super(parent);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(R.drawable.loc_background);
		this.setContentView(R.layout.download_dialog);
		tv_down = (TextView) findViewById(R.id.tv_down);
		// The bar is looked up under the platform's android.R.id.progress id.
		pro_bar = (ProgressBar) findViewById(android.R.id.progress);
		tv_down.setText(text);
		// The colour is a string such as "#FF0000". Color.parseColor throws
		// IllegalArgumentException for a string it cannot parse.
		tv_down.setTextColor(Color.parseColor(color));
	}

	public void setTv(String text) {
		tv_down.setText(text);
	}

	public void setProValue(int value) {
		// Sets the bar directly; the value is not converted or clamped here.
		pro_bar.setProgress(value);
	}
}
