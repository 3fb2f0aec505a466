// Stand-in for the Baidu location SDK's com.baidu.location.Poi (a place near a fix).
package com.baidu.location;

public class Poi {

	private String id;
	private String name;
	private double rank;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getRank() {
		return rank;
	}
}
