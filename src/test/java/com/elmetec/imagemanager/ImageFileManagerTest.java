/*
 * Checks an image round trip against the test server: a 64×48 red JPEG is written to the app cache
 * and uploaded through ImageFileManager, then the returned URL and a thumbnail URL derived from it
 * are downloaded through UUFileLoader. The callbacks write into the shared got array, and the test
 * waits on each slot before it asserts, so the upload must finish before the URL for the downloads
 * exists.
 */
package com.elmetec.imagemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.elmetec.ServerTest;
import com.elmetec.fileloader.IUUFileLoader;
import com.elmetec.fileloader.UUFileLoader;

public class ImageFileManagerTest extends ServerTest {
	/**
	 * Slot 0 holds the upload result, slot 1 the copy's path and slot 2 the thumbnail's path; each
	 * stays null until its callback fires.
	 */
	private final String[] got = new String[3];

	@Test
	public void uploadedPictureAndItsThumbnailComeBackByUrl() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File picture = new File(dir, "photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		ImageFileManager.getInstance().upload(picture, new IUUFileLoader.OnFileUploaderListener() {
			public void onUploadSuccess(int status, String imgurl, String imgthumb) {
				got[0] = status + " " + imgurl;
			}

			public void onFailure(Exception e) {
				// A failure fills the slot too, so the wait ends and the regex assertion prints
				// the exception.
				got[0] = e.toString();
			}

			public void onLoading(long total, long current) {
			}

			public void onNoFileError() {
			}
		});
		waitFor(set(0));
		assertTrue(got[0], got[0].matches("0 http://127\\.0\\.0\\.1:18080/files/\\w+\\.jpg"));
		String url = got[0].substring(2);
		download(url, new File(dir, "copy.jpg"), 1);
		// Removing ".jpg" and adding "_s.jpg" turns .../abc.jpg into .../abc_s.jpg.
		download(url.substring(0, url.length() - 4) + "_s.jpg", new File(dir, "thumb.jpg"), 2);
		waitFor(set(1));
		waitFor(set(2));
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(got[1]).toPath()));
		assertEquals(new File(dir, "thumb.jpg").getPath(), got[2]);
		assertTrue(new File(got[2]).length() > 0);
		// A copy that may not rewrite keeps the file already there.
		long thumb = new File(got[2]).length();
		assertFalse(UUFileLoader.copyfile(picture, new File(got[2]), false));
		assertEquals(thumb, new File(got[2]).length());
	}

	private void download(String url, File to, final int slot) {
		UUFileLoader.getInstance().download(url, to.getPath(), new IUUFileLoader.OnFileDownLoaderListener() {
			public boolean onLoadSD(String fullPath) {
				return false;
			}

			public void onDownloadSuccess(String fullPath) {
				got[slot] = fullPath;
			}

			public void onFailure(Exception e) {
			}

			public void onLoading(long total, long current) {
			}
		});
	}

	/**
	 * The condition turns true once the callback for that slot has stored a value.
	 */
	private Callable<Boolean> set(final int slot) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return got[slot] != null;
			}
		};
	}
}
