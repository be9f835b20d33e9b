/*
 * Builds a SelectPicPopupWindow for each layout kind over a Robolectric activity and checks it
 * through its content view. For the button kinds, each button gets a fresh popup because a click
 * also dismisses the popup, and the click must reach the host's listener with that button's id.
 * Kind 3 is checked for its QR image and for closing on a tap. Kind 0 is checked for its folder
 * list, which puts an all-pictures row ahead of the buckets.
 */
package com.elmetec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elmetec.R;
import com.elmetec.ServerTest;
import com.elmetec.bean.ImageBucket;

/** Each kind of popup shows the buttons its host handles and hands their clicks to the host. */
public class SelectPicPopupWindowTest extends ServerTest {

	@Test
	public void eachKindShowsItsButtonsAndPassesTheirClicks() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = host.getWindow().getDecorView();
		// Each row holds the kind number followed by the ids of the buttons that kind must show,
		// and kinds 6 and 7 show only two.
		int[][] kinds = { { 1, R.id.set_note_text, R.id.text_permissions, R.id.text_delete },
				{ 2, R.id.camera, R.id.choose_picture, R.id.cancel },
				{ 4, R.id.faqi, R.id.qingkong1, R.id.tqingkong }, { 5, R.id.save, R.id.send, R.id.qux },
				{ 6, R.id.send, R.id.qux }, { 7, R.id.send, R.id.qux },
				{ 10, R.id.ll_share, R.id.ll_manual_test, R.id.ll_bracelet_setting } };
		for (int[] kind : kinds) {
			for (int i = 1; i < kind.length; i++) {
				// A new list and popup for every button, so the assertion sees exactly one click
				// and a popup closed by an earlier click is never reused.
				List<Integer> clicked = new ArrayList<Integer>();
				SelectPicPopupWindow popup = new SelectPicPopupWindow(host, kind[0], v -> clicked.add(v.getId()));
				popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
				View button = popup.getContentView().findViewById(kind[i]);
				assertTrue("kind " + kind[0], button.isShown());
				button.performClick();
				assertEquals(Arrays.asList(kind[i]), clicked);
				assertFalse(popup.isShowing());
			}
		}

		// 3: the QR card, closed by a tap
		SelectPicPopupWindow card = new SelectPicPopupWindow(host, 3, v -> {
		});
		card.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		assertNotNull(((ImageView) card.getContentView().findViewById(R.id.mine_erwiema)).getDrawable());
		card.getContentView().performClick();
		assertFalse(card.isShowing());

		// 0: the album folders; row 0 is all pictures, row n folder n-1
		ImageBucket camera = new ImageBucket();
		camera.bucketName = "Camera";
		List<Integer> rows = new ArrayList<Integer>();
		SelectPicPopupWindow album = new SelectPicPopupWindow(host, 0, Arrays.asList(camera),
				new ArrayList<>(), 0, 300, (parent, view, position, id) -> rows.add(position));
		album.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		ListView folders = (ListView) album.getContentView().findViewById(R.id.listview);
		// One bucket gives two rows: the all-pictures row 0 and the Camera folder at 1.
		assertEquals(2, folders.getCount());
		// Clicking row 1 must hand position 1 to the listener, not the folder's index 0.
		folders.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList(1), rows);
	}
}
