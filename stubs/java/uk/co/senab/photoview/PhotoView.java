// Stand-in for the PhotoView library's uk.co.senab.photoview.PhotoView: the image view the app
// shows a picture in full screen with (shown at its fitted size; no pinch zoom).
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
