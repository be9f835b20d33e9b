// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor: the image of a marker
// or an info window.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	BitmapDescriptor(Bitmap bitmap) {
		this.resId = 0;
		this.bitmap = bitmap;
	}

	/** The image; a resource is decoded on first use with the drawing view's context. */
	public Bitmap getBitmap(Context context) {
		if (bitmap == null && resId != 0) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		}
		return bitmap;
	}
}
