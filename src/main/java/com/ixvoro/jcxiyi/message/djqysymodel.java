/*
 * Public-field record of thirteen Strings with no defaults or logic; it shares most field names
 * with djqmodel, but it has no SFKY, names one field DJJHM where djqmodel has DJQHM, and adds SYSJ
 * and OrderNumber.
 */
package com.ixvoro.jcxiyi.message;

public class djqysymodel {
	public String ID;
	public String MC;
	public String JE;
	public String YSJQ;
	public String YSJZ;
	public String DJJHM;
	public String LX;
	public String SYTJ;
	public String ZT;
	public String SJ_ID;
	public String SYSJ;
	public String OrderNumber;
	public String SM;
}
