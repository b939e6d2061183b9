/*
 * Paged result with string counters and a ddshowmodel list that starts as an empty ArrayList.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_2308 {
	public String PageCount;//每页数
	public String CurrentPageNumber;//当前页
	public String RowCount;//总条数
	public List<ddshowmodel> list = new ArrayList<ddshowmodel>();
}
