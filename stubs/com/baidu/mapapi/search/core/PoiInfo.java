// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.PoiInfo: one place of the stand-in place list.
package com.baidu.mapapi.search.core;

public class PoiInfo {

	public String name;
	public String address;
	public double latitude;
	public double longitude;

	public PoiInfo(String name, String address, double latitude, double longitude) {
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
