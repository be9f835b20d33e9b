/*
 * Checks that the text passed to setLoadtext shows in the dialog's load_text view, using a dialog
 * built on the Robolectric application.
 */
package com.elmetec.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.ServerTest;

public class LoadingDialogTest extends ServerTest {

	@Test
	public void theDialogShowsItsCallersText() {
		LoadingDialog dialog = new LoadingDialog(RuntimeEnvironment.getApplication());
		dialog.setLoadtext("加载中");
		assertEquals("加载中", ((TextView) dialog.findViewById(R.id.load_text)).getText().toString());
	}
}
