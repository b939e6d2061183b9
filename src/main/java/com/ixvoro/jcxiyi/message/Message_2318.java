/*
 * Nine order strings; unlike Message_2301, ZJE and ZFFS are held as text rather than numbers.
 */
package com.ixvoro.jcxiyi.message;

public class Message_2318 {
	public String OrderNumber;
	public String ZFFS;
	public String SJ_MC;
	public String SJ_ID;
	public String ID;
	public String ZT;
	public String ZJE;
	public String TJSJ;
	public String ZFSJ;
	
}
