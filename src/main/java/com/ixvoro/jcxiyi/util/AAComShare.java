/*
 * Static helpers over one private SharedPreferences file named by AAComConstants.SHARE_TEMP_TAG,
 * so every method here reads and writes the same store. A missing key reads back as "" for strings
 * and false for booleans. getMsg1002 also decrypts its stored value with DesUtil and parses the
 * result as JSON into a Message_1002.
 */
package com.ixvoro.jcxiyi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvoro.jcxiyi.message.Message_1002;
import com.ixvoro.jcxiyi.webservice.DesUtil;
import com.google.gson.Gson;

public class AAComShare {
	//得到直接支付的订单信息
	public static Message_1002 getMsg1002(Context context){
		Message_1002 mes = null;
		try{
			SharedPreferences share = context.getSharedPreferences(AAComConstants.SHARE_TEMP_TAG,Context.MODE_PRIVATE);
			String encrypted = share.getString(AAComConstants.msg1002, "");
			// A missing key reads as the default "", so a value that was never saved returns null
			// without any decryption attempt.
			if(encrypted.equals("")){
				return null;
			}
			Gson gson = new Gson();
			// Decryption and parsing both run inside the try, so a value that is corrupt or cannot
			// be decrypted makes the method return null instead of throwing.
			mes = gson.fromJson(DesUtil.decrypt(encrypted), Message_1002.class);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return mes;
	}
	
	//获取登录用户名
	public static String getLoginName(Context context){
		SharedPreferences share = context.getSharedPreferences(AAComConstants.SHARE_TEMP_TAG,Context.MODE_PRIVATE);
		return share.getString(AAComConstants.LoginName, "");
	}
	
	//获取会员Id
	public static String getUserId(Context context){
		SharedPreferences share = context.getSharedPreferences(AAComConstants.SHARE_TEMP_TAG,Context.MODE_PRIVATE);
		return share.getString(AAComConstants.UserId, "");
	}
	
	//获取字符串
	public static String getStrFrTemp(Context context,String name){
		SharedPreferences share = context.getSharedPreferences(AAComConstants.SHARE_TEMP_TAG,Context.MODE_PRIVATE);
		// A stored empty string and a missing key both come back as "", so callers cannot tell
		// them apart.
		return share.getString(name, "");
	}
	
	//设置字符串
	public static boolean setStrToTemp(Context context,String name,String value){
		SharedPreferences share = context.getSharedPreferences(AAComConstants.SHARE_TEMP_TAG,Context.MODE_PRIVATE);
		// commit() writes synchronously, blocks the calling thread, and returns whether the write
		// succeeded; that result is what this method returns.
		return share.edit().putString(name, value).commit();
	}
	
	//获取布尔
	public static boolean getBoolFrTemp(Context context,String name){
		SharedPreferences share = context.getSharedPreferences(AAComConstants.SHARE_TEMP_TAG,Context.MODE_PRIVATE);
		// A flag that was never stored reads as false, the same as one stored as false.
		return share.getBoolean(name, false);
	}
	
	//设置布尔
	public static boolean setBoolToTemp(Context context,String name,boolean value){
		SharedPreferences share = context.getSharedPreferences(AAComConstants.SHARE_TEMP_TAG,Context.MODE_PRIVATE);
		return share.edit().putBoolean(name, value).commit();
	}
}
