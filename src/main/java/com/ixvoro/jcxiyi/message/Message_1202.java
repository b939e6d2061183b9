/*
 * Paged result with string counters and a djqmodel list that starts empty.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_1202 {
	public String PageCount;//每页数
	public String CurrentPageNumber;//当前页
	public String RowCount;//总条数
	public List<djqmodel> list = new ArrayList<djqmodel>();
}
