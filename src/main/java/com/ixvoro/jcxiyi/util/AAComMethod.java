package com.ixvoro.jcxiyi.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.jcxiyi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Static helpers for toasts, local bitmaps, GPS state, file operations, the version code and media
 * scanning. Each method stands alone, and failures inside the file helpers are only printed.
 */
public class AAComMethod {
	public static void toastShow(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void toastShowLong(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	private static void showToast(Context context, String msg, int duration) {
		// The toast uses the my_toast layout as its view, with the message placed in tv_toast.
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

	//读取本地图片，文件不存在时返回 null
	public static Bitmap getLoacalBitmap(String path) {
		// Returns null when the path is null or the file does not exist; only then is decoding
		// skipped.
		return AACom.isFileExist(path) ? BitmapFactory.decodeFile(path) : null;
	}

	public static boolean hasGPSDevice(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Reports whether the device has a GPS provider at all, whether or not it is turned on.
		return lm != null && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER);
	}

	public static boolean isGpsUseful(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Reports whether GPS is currently switched on.
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	//系统不允许应用自行开启GPS，只能由用户在设置里开启（见 startGpsSetting）
	public static void openGps(Context context) {
	}

	public static void startGpsSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets this be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void deleteFile(String path) {
		// The boolean result of delete is ignored, so a missing file passes silently.
		new File(path).delete();
	}

	public static void fileChannelCopy(File from, File to) {
		try {
			FileChannel in = new FileInputStream(from).getChannel();
			FileChannel out = new FileOutputStream(to).getChannel();
			// Copies the whole source file, from byte 0 up to its size, into the target channel.
			in.transferTo(0, in.size(), out);
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//应用的 versionCode（文本）
	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			// Returns an empty string on failure, which then becomes the request's VersionNumber.
			return "";
		}
	}

	//通知媒体库扫描这些文件
	public static void updateGallery(Context context, String[] paths) {
		// Asks the media scanner to index these paths, with no MIME types and no callback.
		MediaScannerConnection.scanFile(context, paths, null, null);
	}
}
