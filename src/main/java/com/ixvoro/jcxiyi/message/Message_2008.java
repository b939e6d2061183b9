/*
 * Seven string fields such as DZZB and SJJS, plus one more string and an sjtpmodel list created
 * empty at construction.
 */
package com.ixvoro.jcxiyi.message;

import java.util.ArrayList;
import java.util.List;

public class Message_2008 {
	public String DZZB;
	public String SJJS;
	public String YYSJQ;
	public String YYSJZ;
	public String DZMS;
	public String SJSJQ;
	public String SJSJZ;
	public List<sjtpmodel> list = new ArrayList<sjtpmodel>();
	public String id;//商家id
}
