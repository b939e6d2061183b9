/*
 * Public-field record of eleven Strings with no logic; any value used as a number or flag must be
 * parsed by the caller.
 */
package com.ixvoro.jcxiyi.message;

public class shdzmodel {
	public String id;
	public String hy_id;
	public String xm;
	public String SJH;
	public String xb;
	public String dz_xxdz;
	public String dz_wzms;
	public String dz_zb_lng;
	public String dz_zb_lat;
	public String MRDZ;
	public String pxh;
}
