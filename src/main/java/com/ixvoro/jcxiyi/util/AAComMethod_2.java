package com.ixvoro.jcxiyi.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.provider.Settings;

public class AAComMethod_2 {
	//读取本地图片，文件不存在时返回 null
	public static Bitmap getLoacalBitmap(String path) {
		return AACom.isFileExist(path) ? BitmapFactory.decodeFile(path) : null;
	}

	public static boolean hasGPSDevice(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER);
	}

	public static boolean isGpsUseful(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	//系统不允许应用自行开启GPS，只能由用户在设置里开启（见 startGpsSetting）
	public static void openGps(Context context) {
	}

	public static void startGpsSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
