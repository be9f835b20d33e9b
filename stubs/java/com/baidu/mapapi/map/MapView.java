// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView: a FrameLayout whose children are,
// as in the SDK, the map surface (0), the logo (1) and the zoom controls (2). The surface draws
// no tiles: it draws the BaiduMap's markers and info window, placed by a Web Mercator projection
// around the map status, over a plain background, and turns a touch on them into a click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private final Surface surface;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		surface = new Surface(context);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The logo view is left empty here, while the SDK's MapView shows its logo.
		ImageView logo = new ImageView(context);
		logo.setContentDescription("map logo");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.BOTTOM));
		ZoomControls zoom = new ZoomControls(context);
		zoom.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomBy(1);
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomBy(-1);
			}
		});
		addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.BOTTOM));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing to resume: the surface has no renderer thread. */
	public void onResume() {
	}

	/** Nothing to pause: the surface has no renderer thread. */
	public void onPause() {
	}

	/** Frees the map's markers and info window. */
	public void onDestroy() {
		map.clear();
	}

	/** Redraws the map surface; any thread may ask. */
	void redraw() {
		surface.postInvalidate();
	}

	private void zoomBy(float delta) {
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().zoom(map.getMapStatus().zoom + delta).build()));
	}

	/** Screen position of a point, with the map status's target at the centre of the view. */
	private PointF toScreen(LatLng p, MapStatus status) {
		double world = 256 * getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);
		PointF c = project(status.target, world);
		PointF q = project(p, world);
		return new PointF(getWidth() / 2f + q.x - c.x, getHeight() / 2f + q.y - c.y);
	}

	private static PointF project(LatLng p, double world) {
		double x = (p.longitude + 180) / 360 * world;
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
		return new PointF((float) x, (float) y);
	}

	/** Where an image anchored at its bottom centre on a point is drawn. */
	private RectF imageRect(Bitmap bitmap, LatLng p, int yOffset, MapStatus status) {
		PointF s = toScreen(p, status);
		float bottom = s.y + yOffset;
		return new RectF(s.x - bitmap.getWidth() / 2f, bottom - bitmap.getHeight(),
				s.x + bitmap.getWidth() / 2f, bottom);
	}

	/** Markers from the lowest zIndex up, later ones over earlier ones of the same zIndex. */
	private List<Marker> markersInDrawOrder() {
		List<Marker> list = map.getMarkers();
		Collections.sort(list, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.getZIndex() < b.getZIndex() ? -1 : (a.getZIndex() == b.getZIndex() ? 0 : 1);
			}
		});
		return list;
	}

	private class Surface extends View {
		Surface(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.rgb(0xF3, 0xF1, 0xED));
			MapStatus status = map.getMapStatus();
			for (Marker m : markersInDrawOrder()) {
				Bitmap icon = m.icon.getBitmap(getContext());
				if (icon != null) {
					RectF r = imageRect(icon, m.getPosition(), 0, status);
					canvas.drawBitmap(icon, r.left, r.top, null);
				}
			}
			InfoWindow w = map.getInfoWindow();
			if (w != null) {
				Bitmap b = w.bitmap.getBitmap(getContext());
				if (b != null) {
					RectF r = imageRect(b, w.position, w.yOffset, status);
					canvas.drawBitmap(b, r.left, r.top, null);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				return true;
			}
			// Other actions go to View's own handling, so here a drag does not pan and a pinch
			// does not zoom, as they do in the SDK's MapView.
			if (event.getAction() != MotionEvent.ACTION_UP) {
				return super.onTouchEvent(event);
			}
			float x = event.getX();
			float y = event.getY();
			MapStatus status = map.getMapStatus();
			InfoWindow w = map.getInfoWindow();
			if (w != null) {
				Bitmap b = w.bitmap.getBitmap(getContext());
				if (b != null && imageRect(b, w.position, w.yOffset, status).contains(x, y)) {
					map.clickInfoWindow();
					return true;
				}
			}
			List<Marker> list = new ArrayList<Marker>(markersInDrawOrder());
			Collections.reverse(list);
			for (Marker m : list) {
				Bitmap icon = m.icon.getBitmap(getContext());
				if (icon != null && imageRect(icon, m.getPosition(), 0, status).contains(x, y)) {
					map.clickMarker(m);
					return true;
				}
			}
			return true;
		}
	}
}
