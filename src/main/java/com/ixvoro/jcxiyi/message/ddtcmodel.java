/*
 * Public-field record of two int fields and one double, which start at 0 and 0.0 until assigned.
 */
package com.ixvoro.jcxiyi.message;

public class ddtcmodel {
	public int tc_id;
	public int sl;
	public double dj;
}
