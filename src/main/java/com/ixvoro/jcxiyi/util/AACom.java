/*
 * Shared helpers around one Gson instance. They read and test text fields, read and write files,
 * and build the JSON request envelope. getStrMsgRequest wraps any message object in a
 * MessageRequest whose fields are derived from that object and from the app.
 */
package com.ixvoro.jcxiyi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvoro.jcxiyi.message.MessageRequest;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 公共方法：Gson、输入框取值、文件读写、请求报文
 */
public class AACom {
	/**
	 * One Gson instance, shared by every caller through getGson.
	 */
	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}

	//输入框的值（去掉首尾空格）
	public static String getStrFrEdit(EditText et) {
		// Trimmed, so a field holding only spaces counts as empty in isEditEmpty.
		return et.getText().toString().trim();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.equals("");
	}

	public static boolean isEditEmpty(EditText et) {
		return isEmpty(getStrFrEdit(et));
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static Type getStringListType() {
		// The anonymous subclass keeps the generic type, so Gson can parse a JSON array into a
		// List<String>.
		return new TypeToken<List<String>>() {}.getType();
	}

	/**
	 * 请求报文：MsgID 取消息类名里的编号（Message_1001 -> 1001），MD5 为 MsgContent 的 MD5
	 */
	public static String getStrMsgRequest(Context context, Object msg) {
		MessageRequest request = new MessageRequest();
		// All non-digits are stripped, so Message_1603 gives "1603". A class name without digits
		// gives "".
		request.MsgID = msg.getClass().getSimpleName().replaceAll("\\D", "");
		request.MsgContent = gson.toJson(msg);
		// The client's local time, in the format yyyy-MM-dd HH:mm:ss.
		request.ClientTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		request.VersionNumber = AAComMethod.getVersionCode(context);
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(request.MsgContent.getBytes("UTF-8"));
			// The digest is a positive BigInteger printed as 32 hex digits, with leading zeros
			// kept. If hashing fails, MD5 stays unset and the request is still returned.
			request.MD5 = String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gson.toJson(request);
	}

	//读取头像文件的字节
	public static byte[] readTxImage(String path, Context context) {
		File file = new File(path);
		// The buffer is sized from the file length, which a missing file reports as 0. On a read
		// failure the rest of the array stays zero and is still returned.
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	//把选中的图片存为 JPEG
	public static void saveChoiceImage(String dir, String name, Bitmap bitmap) {
		// The file name is joined onto dir with the platform separator.
		AACamera.saveBitmapToFile(bitmap, dir + File.separator + name);
	}
}
