/*
 * A non-cancelable-on-outside-touch dialog with one text field and OK/cancel buttons. Callers set
 * the listeners and the initial text before the first show, because onCreate copies them into the
 * views only once. getValue then reads whatever the user typed.
 */
package com.ixvoro.jcxiyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ixvoro.jcxiyi.R;

/**
 * Public dialog
 */
public class Beizu_Dialog extends Dialog {
	private Button btn_ok, btn_cancle;
	private String poText, neText;
	private View.OnClickListener poLis, neLis;
	private EditText et_bz;
	private String value;

	private Activity activity;

	/**
	 * The parent activity supplies the window context; touches outside the dialog do not close it.
	 */
	public Beizu_Dialog(Activity parent) {
		super(parent);
		this.setCanceledOnTouchOutside(false);
		activity = parent;
	}

	public void setPositiveButton(String poText, View.OnClickListener poLis) {
		this.poText = poText;
		this.poLis = poLis;
	}

	public void setNegativeButton(String neText, View.OnClickListener neLis) {
		this.neText = neText;
		this.neLis = neLis;
	}

	/**
	 * Valid only after onCreate has run, since et_bz is assigned there and is null before the
	 * first show.
	 */
	public String getValue() {
		return et_bz.getText().toString();
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show so the window exists, and replaces the background set in onCreate
		// with a transparent one.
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
		this.setContentView(R.layout.beizu_dialog);
		et_bz = (EditText) findViewById(R.id.et_bz);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);

		// Listeners set after the first show are not applied, because this binding happens only
		// once.
		btn_ok.setOnClickListener(poLis);
		btn_cancle.setOnClickListener(neLis);
		et_bz.setText(value);
	}

}
