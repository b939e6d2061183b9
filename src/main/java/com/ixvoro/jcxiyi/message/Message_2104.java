/*
 * Wraps one tcmodel list that begins as an empty ArrayList.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_2104 {
	public List<tcmodel> list = new ArrayList<tcmodel>();
}
