// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one fix read from the daoxila.location.* settings.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;
	private final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getTime() {
		return time;
	}

	/** 61: a GPS fix. */
	public int getLocType() {
		return 61;
	}

	/**
	 * Radius, speed, satellite count, altitude and direction are always zero here, unlike the SDK,
	 * which reports measured values for a fix.
	 */
	public float getRadius() {
		return 0;
	}

	public float getSpeed() {
		return 0;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public double getAltitude() {
		return 0;
	}

	public float getDirection() {
		return 0;
	}

	public String getLocationDescribe() {
		return addrStr;
	}

	public List<Poi> getPoiList() {
		return null;
	}
}
