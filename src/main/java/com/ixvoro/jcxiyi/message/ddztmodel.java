/*
 * Public-field record of five Strings and one String list; only the list has a non-null starting
 * value.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class ddztmodel {
	public String ID;
	public String OrderNumber;
	public String ZT;
	public String BZ;
	public String CreateTime;
	/**
	 * Starts as an empty list rather than null, so readers can iterate or add to it without a null
	 * check.
	 */
	public List<String> zttp = new ArrayList<String>(); //订单状态图片
}
