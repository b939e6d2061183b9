package com.ixvoro.jcxiyi.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class AAComMethod_3 {
	public static void deleteFile(String path) {
		new File(path).delete();
	}

	public static void fileChannelCopy(File from, File to) {
		try {
			FileChannel in = new FileInputStream(from).getChannel();
			FileChannel out = new FileOutputStream(to).getChannel();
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
			return "";
		}
	}

	//通知媒体库扫描这些文件
	public static void updateGallery(Context context, String[] paths) {
		MediaScannerConnection.scanFile(context, paths, null, null);
	}
}
