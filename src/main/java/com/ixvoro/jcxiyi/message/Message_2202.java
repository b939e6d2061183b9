/*
 * Six string fields, including xyzlpjz and ztpjz, none with a default value.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2202 {
	public String zpgs;
	public String cpgs;
	public String hpgs;
	public String xyzlpjz;//星级评价
	public String psfwpjz;
	public String ztpjz;//总体评价
}
