/*
 * Holds one location fix as strings, plus a list of nearby addresses. clone is a shallow copy, so
 * a copy shares its aroundAddrs list with the source.
 */
package com.ixvoro.jcxiyi.entity;

import java.util.ArrayList;
import java.util.List;

public class GpsData implements Cloneable {
	public String workNum;
	public String GpsTime;
	public String locType;
	public String Latitude;
	public String Longitude;
	public String Addr;
	public List<String> aroundAddrs = new ArrayList<String>();

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
