// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatus: the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	/** The SDK's zoom range. */
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	/** Centre of the map; null in a Builder's result keeps the map's centre. */
	public final LatLng target;
	/** Zoom level; NaN in a Builder's result keeps the map's zoom. */
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
