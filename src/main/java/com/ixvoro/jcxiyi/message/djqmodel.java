/*
 * Public-field record of String values; every field starts as null except SFKY, which starts as
 * "1" until a caller overwrites it.
 */
package com.ixvoro.jcxiyi.message;

public class djqmodel {
	public String ID;
	public String MC;
	public String JE;
	public String YSJQ;
	public String YSJZ;
	public String DJQHM;
	public String LX;
	public String SYTJ;
	public String ZT;
	public String SJ_ID;
	public String SM;
	public String SFKY = "1";
}
