/*
 * Camera and JPEG helpers: starting a camera capture to a given file, and saving a Bitmap as a
 * JPEG.
 */
package com.ixvoro.jcxiyi.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class AACamera {
	//打开相机，照片写到 path
	public static void cameraMethod(Activity activity, int requestCode, String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full picture to this file, so the result
		// should be read from the path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, requestCode);
	}

	public static void saveBitmapToFile(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// JPEG at quality 100. Any failure is only printed, which can leave a missing or
			// partly written file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
