package com.ixvoro.jcxiyi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.jcxiyi.R;

public class AAComMethod_1 {
	public static void toastShow(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void toastShowLong(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	private static void showToast(Context context, String msg, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
		((TextView) view.findViewById(R.id.tv_toast)).setText(msg);
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setView(view);
		toast.show();
	}

	//DES 密钥，与 DesUtil.decrypt 用的是同一个
	public static String getKey() {
		return AACommon.MyKey;
	}
}
