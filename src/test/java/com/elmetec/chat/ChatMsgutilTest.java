/*
 * Checks that the do-not-disturb flag set through ChatMsgutil applies per member. Ann makes a
 * group with Bob and Bob mutes it. GroupUtil's group info then reports noexecuse 1 for Bob and 0
 * for Ann. done waits for each request and returns its result; for the new group, that result is
 * the group id.
 */
package com.elmetec.chat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.elmetec.UtilTest;
import com.elmetec.bean.GroupInfo;
import com.elmetec.group.GroupUtil;

public class ChatMsgutilTest extends UtilTest {

	@Test
	public void mutedGroupComesBackMutedForThatMemberOnly() throws Exception {
		int ann = register("13800000071", "Ann");
		int bob = register("13800000072", "Bob");
		Result create = new Result();
		new GroupUtil().getCreateGroup(ann, ann + "," + bob, create);
		int groupId = (Integer) done(create);
		Result mute = new Result();
		new ChatMsgutil().setMsgDisturb(bob, 1, groupId, 1, mute);
		done(mute);

		Result bobs = new Result();
		new GroupUtil().getGroupInfo(bob, groupId, bobs);
		assertEquals(1, ((GroupInfo) done(bobs)).getNoexecuse());
		Result anns = new Result();
		new GroupUtil().getGroupInfo(ann, groupId, anns);
		assertEquals(0, ((GroupInfo) done(anns)).getNoexecuse());
	}
}
