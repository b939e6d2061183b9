/*
 * Another paged sysjmodel result; the counters are strings and the list starts empty.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_2004 {
	public String PageCount;//每页数
	public String CurrentPageNumber;//当前页
	public String RowCount;//总条数
	public List<sysjmodel> list = new ArrayList<sysjmodel>();
}
