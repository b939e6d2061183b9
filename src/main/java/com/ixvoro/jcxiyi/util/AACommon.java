/*
 * Holds two static strings filled in elsewhere and builds the app's folders under "jcxiyi" on
 * external storage. Every path getter calls getDir, which creates the folder if needed, so callers
 * can write into the result straight away.
 */
package com.ixvoro.jcxiyi.util;

import android.os.Environment;

import java.io.File;

/**
 * 密钥（DesUtil.initKey 填入）和应用在外部存储上的目录（不存在时创建）
 */
public class AACommon {
	public static String MyKey;
	public static String MySeed;

	private static String getDir(String name) {
		// Folders sit at external storage/jcxiyi/<name>, e.g. jcxiyi/photo.
		File dir = new File(Environment.getExternalStorageDirectory(), "jcxiyi" + File.separator + name);
		// Runs on every call. A folder that already exists is left as it is.
		dir.mkdirs();
		return dir.getPath();
	}

	//下载的图片
	public static String getUseFilesPath() {
		return getDir("files");
	}

	public static String getCacheFilesPath() {
		return getDir("cache");
	}

	public static String getApkPath() {
		return getDir("apk");
	}

	public static String getPathPhoto(String name) {
		// Only the photo folder is created; the file itself is not.
		return getDir("photo") + File.separator + name;
	}

	//拍照的头像
	public static String getPathPhoto1() {
		// The camera in Choice_Tx_Dialog writes its avatar photo to this file.
		return getPathPhoto("tx_camera.jpg");
	}

	//裁剪后的头像
	public static String getPathTxPhoto() {
		return getPathPhoto("tx.jpg");
	}
}
