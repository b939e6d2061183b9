/*
 * Wraps one syhdmodel list, created empty, with no paging counters.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_1602 {
	public List<syhdmodel> list = new ArrayList<syhdmodel>();
}
