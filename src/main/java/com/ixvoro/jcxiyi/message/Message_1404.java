/*
 * Paged result like Message_1304 but holding a jfmodel list, created empty.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_1404 {
	public String PageCount;//每页数
	public String CurrentPageNumber;//当前页
	public String RowCount;//总条数
	public List<jfmodel> list = new ArrayList<jfmodel>();
}
