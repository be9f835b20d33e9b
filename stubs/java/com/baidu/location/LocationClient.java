// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. It hands on to
// Android's LocationManager (the newest last known fix of the GPS or network provider) and to
// android.location.Geocoder for the address, and delivers BDLocations on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/** Locates once and, with a scan span, again after it until stop(). */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			// Any positive span repeats here, while in the Baidu SDK a span under 1000 ms locates
			// only once.
			if (started && option.scanSpan > 0) {
				handler.postDelayed(tick, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Starts locating: the first fix follows on the main thread. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(tick);
	}

	/** Asks for a fix now; it does nothing before start(). */
	public void requestLocation() {
		if (!started) {
			return;
		}
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	private BDLocation locate() {
		Location fix = null;
		int type = BDLocation.TypeNetWorkLocation;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			Location gps = option.openGps ? lastKnown(manager, LocationManager.GPS_PROVIDER) : null;
			Location network = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
			if (gps != null && (network == null || gps.getTime() >= network.getTime())) {
				fix = gps;
				type = BDLocation.TypeGpsLocation;
			} else {
				fix = network;
			}
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date(fix != null ? fix.getTime() : System.currentTimeMillis()));
		if (fix == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, 0, 0, 0, time, null, null, 0);
		}
		String addr = null;
		String city = null;
		if (option.isNeedAddress) {
			addr = "";
			city = "";
			Address a = geocode(fix);
			if (a != null) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
					sb.append(a.getAddressLine(i));
				}
				addr = sb.toString();
				if (a.getLocality() != null) {
					city = a.getLocality();
				} else if (a.getAdminArea() != null) {
					city = a.getAdminArea();
				}
			}
		}
		// Android gives the speed in m/s; the SDK reports km/h.
		return new BDLocation(type, fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(),
				fix.getSpeed() * 3.6f, fix.getBearing(), time, addr, city,
				fix.getExtras() != null ? fix.getExtras().getInt("satellites") : 0);
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// no such provider
			return null;
		}
	}

	private Address geocode(Location fix) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(context, Locale.getDefault())
					.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (Exception e) {
			return null;
		}
	}
}
