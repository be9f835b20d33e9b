// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap: the state of one MapView (its
// markers, status and info window) and its listeners. No map tiles are drawn; the MapView draws
// the markers and the info window over a plain background.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
	private final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	/** The SDK opens on Beijing at zoom 12. */
	private volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private volatile InfoWindow infoWindow;
	private volatile boolean myLocationEnabled;
	private volatile OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/** Adds a marker; it needs a position and an icon, as in the SDK. */
	public Marker addOverlay(MarkerOptions options) {
		if (options.position == null) {
			throw new IllegalArgumentException("when you add marker, you must set the position");
		}
		if (options.icon == null) {
			throw new IllegalArgumentException("when you add marker, you must set the icon");
		}
		Marker marker = new Marker(options);
		markers.add(marker);
		view.redraw();
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		infoWindow = null;
		view.redraw();
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus s = update.status;
		LatLng target = s.target != null ? s.target : status.target;
		float zoom = Float.isNaN(s.zoom) ? status.zoom : Math.max(MapStatus.MIN_ZOOM, Math.min(MapStatus.MAX_ZOOM, s.zoom));
		status = new MapStatus(target, zoom);
		view.redraw();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// The flag is only kept here and no location layer is drawn, whereas the SDK shows its
		// my-location layer while this is on.
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.redraw();
	}

	/** The info window shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * A click on a marker, as the MapView delivers it when the marker's icon is touched. Returns
	 * what the listener returns (false without a listener).
	 */
	public boolean clickMarker(Marker marker) {
		OnMarkerClickListener l = markerClickListener;
		return l != null && l.onMarkerClick(marker);
	}

	/** A click on the info window shown, as the MapView delivers it when the window is touched. */
	public void clickInfoWindow() {
		InfoWindow w = infoWindow;
		if (w != null && w.listener != null) {
			w.listener.onInfoWindowClick();
		}
	}

	/** Draws the MapView into a bitmap and hands it to the callback on the main thread. */
	public void snapshot(final SnapshotReadyCallback callback) {
		main.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
						Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				callback.onSnapshotReady(bitmap);
			}
		});
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}
}
