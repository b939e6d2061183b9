/*
 * Paged result with string counters and an empty sysjmodel list; Message_2002, Message_2004 and
 * Message_2006 share this shape.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_1706 {
	public String PageCount;//每页数
	public String CurrentPageNumber;//当前页
	public String RowCount;	 //总条数
	public List<sysjmodel> list = new ArrayList<sysjmodel>();
}
