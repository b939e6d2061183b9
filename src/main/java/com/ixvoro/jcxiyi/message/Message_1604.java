/*
 * Nine string fields, among them Title, Content, YXSJQ and YXSJZ; none has a default value.
 */
package com.ixvoro.jcxiyi.message;

public class Message_1604 {
	public String Title;
	public String SJ_ID;
	public String SJ_MC;
	public String Content;
	public String IMG;
	public String YXSJQ;
	public String YXSJZ;
	public String CreateTime;
	public String id;
}
