/*
 * Paged result like Message_1202 but listing djqysymodel entries; the list begins empty.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_1206 {
	public String PageCount;//每页数
	public String CurrentPageNumber;//当前页
	public String RowCount;//总条数
	public List<djqysymodel> list = new ArrayList<djqysymodel>();
}
