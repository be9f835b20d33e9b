/*
 * Checks the update count that DiaryUtil reports after a diary is written. Ann and Bob are
 * befriended first, then Ann's diary is written, so her one diary is what Bob's count must show.
 * Her own count stays at 0.
 */
package com.elmetec.diary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.elmetec.UtilTest;
import com.elmetec.bean.DiaryDetail;

public class DiaryUtilTest extends UtilTest {

	@Test
	public void friendsNewDiaryIsCountedForTheUpdateReceiver() throws Exception {
		int ann = register("13800000051", "Ann");
		int bob = register("13800000052", "Bob");
		befriend(ann, bob);
		DiaryDetail diary = new DiaryDetail();
		diary.setUserId(ann);
		diary.setContent("今天去爬山了");
		Result write = new Result();
		new DiaryUtil().getWriteDiary(diary, write);
		done(write);

		// UpdateDiaryReceiver reads the count from the String it is handed.
		Result count = new Result();
		// Both calls pass 0 as the first argument, so only the user id differs between Bob's count
		// and Ann's.
		new DiaryUtil().UpdateDiary(0, bob, count);
		assertEquals(1, Integer.parseInt((String) done(count)));
		Result own = new Result();
		new DiaryUtil().UpdateDiary(0, ann, own);
		assertEquals(0, Integer.parseInt((String) done(own)));
	}
}
