/*
 * Wraps a shdzmodel list that is created empty at construction, so entries can be added without a
 * null check.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_1020 {
	public List<shdzmodel> list=new ArrayList<shdzmodel>();

}
