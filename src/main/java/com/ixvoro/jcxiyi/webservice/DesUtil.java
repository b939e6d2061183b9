/*
 * Encrypts text with DES in CBC mode with PKCS5 padding and returns lowercase hex, and turns such
 * hex back into the UTF-8 text. The key and IV strings are built once by initKey from the two
 * counting helpers and cached in AACommon.MyKey and AACommon.MySeed, so both toHexByte and decrypt
 * call initKey before touching the cipher. Encryption takes its key from AAComMethod.getKey(),
 * while decrypt builds its own cipher from AACommon.MyKey.
 */
package com.ixvoro.jcxiyi.webservice;

import com.ixvoro.jcxiyi.util.AAComMethod;
import com.ixvoro.jcxiyi.util.AACommon;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {
	
	/**
	 * Any failure is caught and printed and the method returns null, so callers must handle a null
	 * array. DESKeySpec needs at least 8 key bytes and uses only the first 8, and CBC needs an IV
	 * of exactly 8 bytes or init throws.
	 */
	public static byte[] desCrypto(byte[] datasource, String password, String seed) {
		byte[] retByte = null;
		try {
			DESKeySpec desKey = new DESKeySpec(password.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKey);
			
			//使用CBC模式，需要一个向量iv
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(seed.getBytes("UTF-8"));
			
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
			retByte = cipher.doFinal(datasource);
		} catch (Exception e){
			e.printStackTrace();
		}
		return retByte;
	}

	//以下两个函数按循环次数和偏移量生成密钥字符
	public static String getAndInt(int forInt, int changeInt){
		int i = 0,j = 0,a = 0;
		String keyStr = "0";
		for(j = 0;j < forInt;j = a){
			int b = Integer.valueOf(keyStr);
			if(j > Integer.valueOf(keyStr)){
				a = j;
			}else{
				a = j + 1;
			}
			keyStr = String.valueOf(b + j);
			a++;
		}
		i = Integer.parseInt(keyStr) + changeInt;
		return Character.valueOf((char)(i + 64)).toString();
	}
	/**
	 * Runs the same summing loop as getAndInt but returns the sum plus changeInt as a decimal
	 * string instead of one character.
	 */
	public static String getOnlInt(int forInt, int changeInt){
		int i = 0,j = 0,a = 0;
		String keyStr = "0";
		for(j = 0;j < forInt;j = a){
			int b = Integer.valueOf(keyStr);
			if(j > Integer.valueOf(keyStr)){
				a = j;
			}else{
				a = j + 1;
			}
			keyStr = String.valueOf(b + j);
			a++;
		}
		i = Integer.parseInt(keyStr) + changeInt;
		keyStr = String.valueOf(i);
		return keyStr;
	}

	//初始化密钥
	public static void initKey(){
		// Both values are rebuilt together when either is missing. Changing any argument or the
		// order of the pieces changes the key or IV, and hex produced earlier can then no longer
		// be decrypted.
		if(AACommon.MyKey==null||AACommon.MySeed==null){
			AACommon.MyKey = getAndInt(10,1) + getAndInt(5,0) + getAndInt(1,1) + getAndInt(7,0) + getAndInt(7,2) + getAndInt(10,-2) + getAndInt(7,-1)+ getOnlInt(4,1);
			AACommon.MySeed = getAndInt(0,1) + getAndInt(0,1) + getAndInt(0,1) + getAndInt(4,2) + getAndInt(0,1) + getAndInt(7,-2)+ getAndInt(4,0)+ getOnlInt(4,1);
		}
	}
	/**
	 * 加密
	 */
	public static String toHexByte(String data) throws Exception {
		//初始化key和seed
		initKey();
		//将待加密文本采用Des加密为二进制
		byte[] datas = desCrypto(data.getBytes("utf-8"),AAComMethod.getKey(), AACommon.MySeed);
		// Each byte is masked with 0xFF so that negative bytes print as two digits, for example -1
		// as "ff". Single digits get a leading zero, for example 10 as "0a", so every byte takes
		// exactly two characters. If desCrypto returned null, datas.length throws.
		StringBuffer sb = new StringBuffer();
		for (int i = 0, len = datas.length; i < len; i++) {
			String str = Integer.toHexString(datas[i] & 0xFF);
			if (str.length() < 2)
				str = '0' + str;
			sb.append(str);
		}
		return sb.toString();
	}
	/**
	 * 解密
	 */
	public static String decrypt(String message) throws Exception {
		//初始化key和seed
		initKey();
		//将16进制的字符串转为二进制字节数组
		byte[] bytesrc = convertHexString(message);
		// This must mirror desCrypto: the same transformation, key and IV, or doFinal fails on the
		// padding or yields garbage.
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(AACommon.MyKey.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec iv = new IvParameterSpec(AACommon.MySeed.getBytes("UTF-8"));
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
		byte[] retByte = cipher.doFinal(bytesrc);
		return new String(retByte,"utf-8");
	}

	/**
	 * 将16进制的字符串转为二进制字节数组
	 */
	public static byte[] convertHexString(String hexString) {
		int byteValue = 0;
		// An odd-length string silently drops its last character. A non-hex pair throws
		// NumberFormatException, and a pair such as "ff" parses to 255 and is cast to byte -1.
		byte[] digest = new byte[hexString.length() / 2];
		for (int i = 0; i < digest.length; i++) {
			byteValue = Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
			digest[i] = (byte) byteValue;
		}
		return digest;
	}

	
}
