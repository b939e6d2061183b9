/*
 * Decodes a Base64 string to bytes with the kobjects decoder.
 */
package com.ixvoro.jcxiyi.webservice;

import org.kobjects.base64.Base64;

public class MyBase64 {
    public static byte[] toDecode(String content){
        return Base64.decode(content);
    }
}
