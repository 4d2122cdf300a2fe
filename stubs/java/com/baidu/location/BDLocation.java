/*
 * Stand-in for the Baidu location SDK (not served here; the location is a device): a fix read from
 * the setting stubs/resources/location.properties (latitude, longitude, radius, city).
 */
package com.baidu.location;

import java.io.InputStreamReader;
import java.util.Properties;

public class BDLocation {
	private double latitude;
	private double longitude;
	private float radius;
	private String city;

	static BDLocation fromSetting() {
		Properties setting = new Properties();
		try {
			setting.load(new InputStreamReader(BDLocation.class.getResourceAsStream("/location.properties"), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("location.properties is missing", e);
		}
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(setting.getProperty("latitude"));
		location.longitude = Double.parseDouble(setting.getProperty("longitude"));
		location.radius = Float.parseFloat(setting.getProperty("radius"));
		location.city = setting.getProperty("city");
		return location;
	}

	/** Whether the fix came with an address, here a city. */
	public boolean hasAddr() {
		return city != null && city.length() > 0;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}
}
