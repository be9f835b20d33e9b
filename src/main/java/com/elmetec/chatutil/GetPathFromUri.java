/*
 * getPath picks a route by the Uri's scheme. A file Uri gives its own path. A media document's id
 * is mapped to a MediaStore table and looked up by _ID. Any other content Uri is queried directly.
 * query fills mDuration from a duration column when the provider has one, and getPath falls back
 * to the file's metadata when that left it at 0. mDuration is static and reset on every call, so
 * it belongs to the last getPath and is read right after it.
 */
package com.elmetec.chatutil;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * The file path behind a picked Uri (a file Uri, a MediaStore Uri or a media document from the
 * system picker). mDuration receives the media's duration in milliseconds, 0 when it has none.
 */
public class GetPathFromUri {
	/** duration in ms of the media last resolved by getPath */
	public static int mDuration = 0;

	/** The file's path, or null when the Uri does not lead to a local file. */
	public static String getPath(Activity activity, Uri uri) {
		// Reset first so a null Uri or a failed lookup reports 0, not the previous media's
		// duration.
		mDuration = 0;
		if (uri == null) {
			return null;
		}
		String path = null;
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			ContentResolver resolver = activity.getContentResolver();
			if (DocumentsContract.isDocumentUri(activity, uri)
					&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
				// a document id is "video:123", "image:45" or "audio:6"
				String[] split = DocumentsContract.getDocumentId(uri).split(":");
				Uri contentUri = null;
				if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null && split.length > 1) {
					path = query(resolver, contentUri, MediaStore.MediaColumns._ID + "=?",
							new String[] { split[1] });
				}
			} else {
				// Other content Uris, documents from other providers included, are queried as they
				// are, with no selection.
				path = query(resolver, uri, null, null);
			}
		}
		// A duration from the provider wins; the metadata read runs only when that was absent or 0
		// and a path was found.
		if (mDuration == 0 && !TextUtils.isEmpty(path)) {
			mDuration = readDuration(path);
		}
		return path;
	}

	/** Reads the _data column and, where the provider has one, the duration column. */
	private static String query(ContentResolver resolver, Uri uri, String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, null, selection, selectionArgs, null);
			// A null cursor or an empty result means there is no path.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			int durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
			if (durationIndex >= 0) {
				mDuration = cursor.getInt(durationIndex);
			}
			int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			return dataIndex >= 0 ? cursor.getString(dataIndex) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The file's duration in ms as its metadata gives it; 0 for a file without one. */
	private static int readDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(
					MediaMetadataRetriever.METADATA_KEY_DURATION);
			// A value that is not a number throws and lands in the catch, so it also yields 0.
			return duration == null ? 0 : Integer.parseInt(duration);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing held
			}
		}
	}
}
