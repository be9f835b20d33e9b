/*
 * Registers one user, fetches her activity list through ActivityUtil from offset 0 with a page
 * size of 20, and checks that three entries come back with id 3 first and a zoom picture under the
 * files path.
 */
package com.elmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.elmetec.UtilTest;
import com.elmetec.bean.Informations;

public class ActivityUtilTest extends UtilTest {

	@Test
	public void activityListComesNewestFirstWithItsPictures() throws Exception {
		int ann = register("13800000041", "Ann");
		Result activities = new Result();
		new ActivityUtil().getActivityList(ann, 0, 20, activities);
		@SuppressWarnings("unchecked")
		List<Informations> list = (List<Informations>) done(activities);
		assertEquals(3, list.size());
		assertEquals(3, list.get(0).getActivityId());
		assertTrue(list.get(0).getZoomUrl().startsWith("http://127.0.0.1:18080/files/"));
	}
}
