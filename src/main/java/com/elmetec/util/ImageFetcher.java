/*
 * Lists the device's pictures grouped by folder from MediaStore. buildImagesBucketList first reads
 * the thumbnail table into an id-to-path map, then walks the image table newest first, creating an
 * ImageBucket the first time a bucket id appears and appending an ImageItem with its thumbnail
 * path, if any. The result is kept in bucketList by the singleton, and getImagesBucketList is
 * synchronized so two callers never build it at the same time.
 */
package com.elmetec.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elmetec.bean.ImageBucket;
import com.elmetec.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册: the gallery's pictures from MediaStore, grouped by folder (bucket), newest first. The
 * list is read once and kept, so ImageItem selections stay on the same objects between calls.
 */
public class ImageFetcher {
	private static ImageFetcher instance;
	private Context context;
	private List<ImageBucket> bucketList;

	private ImageFetcher(Context context) {
		// Only the application context is kept, so the long-lived singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFetcher(context);
		}
		return instance;
	}

	/** refresh reads MediaStore again; otherwise the list read before is returned. */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || bucketList == null) {
			bucketList = buildImagesBucketList();
		}
		return bucketList;
	}

	private List<ImageBucket> buildImagesBucketList() {
		ContentResolver cr = context.getContentResolver();
		Map<String, String> thumbnails = getThumbnails(cr);
		// LinkedHashMap keeps buckets in the order of their newest picture, because rows arrive
		// sorted by DATE_MODIFIED descending.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cur != null) {
				// getColumnIndexOrThrow throws for a missing column; unlike getThumbnails, this
				// method does not catch, so that error reaches the caller.
				int idIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cur
						.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int dataIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cur.moveToNext()) {
					String path = cur.getString(dataIndex);
					// Rows without a file path are dropped and counted in no bucket.
					if (path == null) {
						continue;
					}
					String id = cur.getString(idIndex);
					String bucketId = cur.getString(bucketIdIndex);
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cur.getString(bucketNameIndex);
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = id;
					item.sourcePath = path;
					// Null when MediaStore has no thumbnail for this id; ImageDisplayer then
					// decodes the source picture itself.
					item.thumbnailPath = thumbnails.get(id);
					bucket.imageList.add(item);
					bucket.count++;
				}
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// Each build makes new objects, so after a refresh the selections made on the old
		// ImageItems are not carried over.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	/** image id → the path of its thumbnail file, where MediaStore has made one */
	private Map<String, String> getThumbnails(ContentResolver cr) {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		Cursor cur = null;
		// Any failure in this query yields an empty or partial map instead of an error.
		try {
			cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null,
					null, null);
			if (cur != null) {
				int imageIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
				while (cur.moveToNext()) {
					String path = cur.getString(dataIndex);
					// If several thumbnail rows share an image id, the last one read wins.
					if (path != null) {
						thumbnails.put(cur.getString(imageIdIndex), path);
					}
				}
			}
		} catch (Exception e) {
			// no thumbnails: the grid decodes the pictures themselves
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return thumbnails;
	}
}
