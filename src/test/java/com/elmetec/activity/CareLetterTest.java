package com.elmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.prompt.LetterPromptUtil;

public class CareLetterTest extends CareTest {

	@Test
	public void careContactAddedIsListedAndDeletedLeaves() throws Exception {
		int ann = register(13800000201L, "Ann");
		befriend(ann, register(13800000202L, "Bob"));
		login(13800000201L, ann);
		ActivityController<LetterPromptActivity> screen = Robolectric.buildActivity(LetterPromptActivity.class).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.listview);
		waitFor(rows(list, 0));

		screen.get().findViewById(R.id.right_iv).performClick();
		AddLetterPromptActivity add = next(screen.get(), AddLetterPromptActivity.class).get();
		ListView friends = (ListView) add.findViewById(R.id.listview);
		final View row = friends.getAdapter().getView(0, null, friends);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
		row.findViewById(R.id.ll_contact).performClick();
		waitFor(toast("发送成功"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_contact2).getVisibility());
		add.findViewById(R.id.title_img).performClick();
		assertTrue(add.isFinishing());

		Object before = list.getAdapter();
		screen.pause().resume();
		waitFor(replaced(list, before));
		assertEquals(1, list.getAdapter().getCount());
		View contact = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", ((TextView) contact.findViewById(R.id.nickname)).getText().toString());

		shadowOf(list).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		waitFor(rows(list, 0));
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		before = list.getAdapter();
		screen.pause().resume();
		waitFor(replaced(list, before));
		assertEquals(0, list.getAdapter().getCount());
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
