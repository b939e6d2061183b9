// Small stand-in for the kobjects (ksoap2) Base64 codec: hands on to java.util.Base64.
package org.kobjects.base64;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** The MIME decoder also takes text broken into lines. */
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
