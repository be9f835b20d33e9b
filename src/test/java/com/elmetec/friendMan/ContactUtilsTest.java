/*
 * Calls FriendManagementUtil and LetterPromptUtil directly against the server and checks what they
 * read back. Every step gets its own Result and is waited for with done before the next call, so
 * the writes have finished before the reads.
 */
package com.elmetec.friendMan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.elmetec.UtilTest;
import com.elmetec.bean.FriendDetail;
import com.elmetec.bean.LetterUserList;
import com.elmetec.prompt.LetterPromptUtil;

/** The friends' and letter prompts' utils against the stand-in. */
public class ContactUtilsTest extends UtilTest {

	@Test
	public void friendDetailCarriesRemarkAndPermissions() throws Exception {
		int ann = register("13800000031", "Ann");
		int bob = register("13800000032", "Bob");
		befriend(ann, bob);
		Result remark = new Result();
		new FriendManagementUtil().getFriendRemarks(ann, bob, "哥哥", remark);
		done(remark);
		Result permission = new Result();
		// The permission is set from Bob toward Ann, which is why Ann's view of Bob shows access 0
		// and otheraccess 1.
		new FriendManagementUtil().setFriendPermission(bob, ann, 1, permission);
		done(permission);

		Result detail = new Result();
		new FriendManagementUtil().getFriendDetail(ann, bob, detail);
		FriendDetail friend = (FriendDetail) done(detail);
		assertEquals("Bob", friend.getUserName());
		assertEquals("哥哥", friend.getRemark());
		assertEquals(0, friend.getAccess());
		assertEquals(1, friend.getOtheraccess());
		assertTrue(friend.getFilelist().isEmpty());
	}

	@Test
	public void letterPromptAccountIsListed() throws Exception {
		int ann = register("13800000031", "Ann");
		int bob = register("13800000032", "Bob");
		Result add = new Result();
		// There is no befriend here: the prompt account is added without a friendship, and Bob is
		// the one user listed for Ann.
		new LetterPromptUtil().getAddLetterPromptAccount(1, ann, bob, add);
		done(add);

		Result users = new Result();
		new LetterPromptUtil().getLetterUserList(ann, users);
		@SuppressWarnings("unchecked")
		List<LetterUserList> list = (List<LetterUserList>) done(users);
		assertEquals(1, list.size());
		assertEquals(bob, list.get(0).getUserId());
	}
}
