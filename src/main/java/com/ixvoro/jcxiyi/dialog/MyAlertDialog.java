/*
 * A dialog whose title, message, red note and up to three buttons are set through setters and
 * applied to the views in onCreate. Each optional part left null (title, red message, cancel or
 * middle button) is hidden with GONE. The OK button is always shown. All setters must be called
 * before the first show, because onCreate reads the fields only once.
 */
package com.ixvoro.jcxiyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.jcxiyi.R;

/**
 * Public dialog
 */
public class MyAlertDialog extends Dialog {
	private Button btn_ok, btn_cancle, btn_midle;
	private TextView tv_alert, tv_title, tv_alertred;
	private ImageView iv_midle, iv_cancle;
	private String poText, neText, midText, title, messagered;
	private String message;
	private View.OnClickListener poLis, neLis, midLis;
	private LinearLayout lin_title;

	/**
	 * Touches outside the dialog do not dismiss it; only the buttons' own listeners act.
	 */
	public MyAlertDialog(Activity parent) {
		super(parent);
		this.setCanceledOnTouchOutside(false);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * A null value hides the red text line; a non-null value is written into it.
	 */
	public void setMessageRed(String message) {
		messagered = message;
	}

	public void setPositiveButton(String poText, View.OnClickListener poLis) {
		this.poText = poText;
		this.poLis = poLis;
	}

	public void setNegativeButton(String neText, View.OnClickListener neLis) {
		this.neText = neText;
		this.neLis = neLis;
	}

	public void setMidleButton(String midText, View.OnClickListener midLis) {
		this.midText = midText;
		this.midLis = midLis;
	}

	@Override
	public void show() {
		super.show();
		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		dialogWindow.setBackgroundDrawableResource(R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(
				R.drawable.loc_background);
		this.setContentView(R.layout.my_alert_dialog);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_midle = (Button) findViewById(R.id.btn_midle);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_alert = (TextView) findViewById(R.id.tv_alert);
		tv_alertred = (TextView) findViewById(R.id.tv_alertred);
		iv_midle = (ImageView) findViewById(R.id.iv_midle);
		iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
		lin_title = (LinearLayout) findViewById(R.id.lin_title);

		// Message must be non-null by the first show, as contains is called on it. Text containing
		// "<html>" is rendered as HTML, so "<html><b>Hi</b>" shows bold "Hi", while plain text is
		// shown as is.
		if (message.contains("<html>")) {
			tv_alert.setText(Html.fromHtml(message));
		} else {
			tv_alert.setText(message);
		}

		btn_ok.setText(poText);
		btn_ok.setOnClickListener(poLis);
		// No negative text means no cancel button: it and its divider image are removed from the
		// layout.
		if (neText == null) {
			btn_cancle.setVisibility(View.GONE);
			iv_cancle.setVisibility(View.GONE);
		} else {
			btn_cancle.setVisibility(View.VISIBLE);
			btn_cancle.setText(neText);
			btn_cancle.setOnClickListener(neLis);
			iv_cancle.setVisibility(View.VISIBLE);
		}

		// The middle button and its image follow the same rule as cancel, keyed on midText.
		if (midText == null) {
			btn_midle.setVisibility(View.GONE);
			iv_midle.setVisibility(View.GONE);
		} else {
			btn_midle.setVisibility(View.VISIBLE);
			iv_midle.setVisibility(View.VISIBLE);
			btn_midle.setText(midText);
			btn_midle.setOnClickListener(midLis);
		}

		// A null title hides the whole title row rather than just its text.
		if (title == null) {
			lin_title.setVisibility(View.GONE);
		} else {
			lin_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}

		if (messagered == null) {
			tv_alertred.setVisibility(View.GONE);
		} else {
			tv_alertred.setText(messagered);
		}
	}

}
