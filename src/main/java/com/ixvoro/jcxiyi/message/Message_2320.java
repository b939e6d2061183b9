/*
 * Wraps one ddztmodel list, created empty, with no paging counters.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_2320 {
	public List<ddztmodel> list = new ArrayList<ddztmodel>();
}
