/*
 * Same fields as Message_1202: string page counters and an empty djqmodel list.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_1204 {
	public String PageCount;//每页数
	public String CurrentPageNumber;//当前页
	public String RowCount;//总条数
	public List<djqmodel> list = new ArrayList<djqmodel>();
}
