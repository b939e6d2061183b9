// Small stand-in for the Baidu location SDK's nearby place: here a name the platform Geocoder gives.
package com.baidu.location;

public class Poi {
	private final String name;

	public Poi(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
