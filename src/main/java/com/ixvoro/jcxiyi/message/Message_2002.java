/*
 * Same paging fields as Message_1706, with a sysjmodel list created empty.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_2002 {
	public String PageCount;//每页数
	public String CurrentPageNumber;//当前页
	public String RowCount;//总条数
	public List<sysjmodel> list = new ArrayList<sysjmodel>();
}
