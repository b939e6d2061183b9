/*
 * Wraps one tclbmodel list, created empty, without paging counters.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_2102 {
	public List<tclbmodel> list = new ArrayList<tclbmodel>();
}
