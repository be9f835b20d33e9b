// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one location fix as
// LocationClient delivers it.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	/** No fix could be had (no provider has a last known location). */
	static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float speed;
	private final float direction;
	private final String time;
	private final String addrStr;
	private final String city;
	private final int satellites;

	BDLocation(int locType, double latitude, double longitude, float radius, float speed,
			float direction, String time, String addrStr, String city, int satellites) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.speed = speed;
		this.direction = direction;
		this.time = time;
		this.addrStr = addrStr;
		this.city = city;
		this.satellites = satellites;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Speed in km/h. */
	public float getSpeed() {
		return speed;
	}

	/** Bearing in degrees. */
	public float getDirection() {
		return direction;
	}

	/** Time of the fix, "yyyy-MM-dd HH:mm:ss". */
	public String getTime() {
		return time;
	}

	/** The address; null when none was asked for or there is no fix. */
	public String getAddrStr() {
		return addrStr;
	}

	/** The city; null when none was asked for or there is no fix. */
	public String getCity() {
		return city;
	}

	/** Satellites used by a GPS fix, as its provider reported them (its "satellites" extra). */
	public int getSatelliteNumber() {
		return satellites;
	}

	/** The stand-in knows no mobile operator. */
	public int getOperators() {
		return 0;
	}
}
