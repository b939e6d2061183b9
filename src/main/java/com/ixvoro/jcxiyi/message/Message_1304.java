/*
 * Paged result with string counters and a jbmodel list that is created empty.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_1304 {
	public String PageCount;//每页数
	public String CurrentPageNumber;//当前页
	public String RowCount;//总条数
	public List<jbmodel> list = new ArrayList<jbmodel>();
}
