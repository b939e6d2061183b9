/*
 * Static lookups that find a widget by id under an Activity or a View and cast it to the widget
 * type the method names, so callers skip the cast. The View overloads serve trees that aren't the
 * activity's content, such as an inflated row layout.
 */
package com.ixvoro.jcxiyi.util;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 按 id 在界面或布局里取控件
 */
public class AAViewCom {
	/**
	 * An id that isn't in the tree gives null, which the cast lets through. An id that belongs to
	 * another widget type throws ClassCastException here rather than at the caller.
	 */
	public static Button getBtn(Activity activity, int id) {
		return (Button) activity.findViewById(id);
	}

	public static Button getBtn(View view, int id) {
		return (Button) view.findViewById(id);
	}

	public static CheckBox getCheckBox(Activity activity, int id) {
		return (CheckBox) activity.findViewById(id);
	}

	public static EditText getEt(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	public static ImageView getIv(Activity activity, int id) {
		return (ImageView) activity.findViewById(id);
	}

	public static ImageView getIv(View view, int id) {
		return (ImageView) view.findViewById(id);
	}

	public static LinearLayout getLine(Activity activity, int id) {
		return (LinearLayout) activity.findViewById(id);
	}

	public static ListView getLv(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	public static RadioButton getRadioButton(Activity activity, int id) {
		return (RadioButton) activity.findViewById(id);
	}

	public static RadioButton getRadioButton(View view, int id) {
		return (RadioButton) view.findViewById(id);
	}

	public static TextView getTv(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	public static TextView getTv(View view, int id) {
		return (TextView) view.findViewById(id);
	}

	/**
	 * Returns the plain View with no cast, for ids whose widget type the caller doesn't need or
	 * that none of the typed getters fit.
	 */
	public static View getView(Activity activity, int id) {
		return activity.findViewById(id);
	}

	public static View getView(View view, int id) {
		return view.findViewById(id);
	}

	public static WebView getWv(Activity activity, int id) {
		return (WebView) activity.findViewById(id);
	}
}
