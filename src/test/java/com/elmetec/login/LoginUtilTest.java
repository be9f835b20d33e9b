/*
 * Checks what LoginUtil brings onto the device: the user's own record, friends, group members, and
 * the chats and letters sent while the user was away. Each test first prepares the server through
 * the utilities, and through a Peer logged in as the sender. It then logs in as the receiver and
 * reads the local database through DatabaseManager. The sync after login runs on its own, so the
 * main test polls all tables together until every expected count is met.
 */
package com.elmetec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.elmetec.Peer;
import com.elmetec.UtilTest;
import com.elmetec.bean.LeeterCare;
import com.elmetec.bean.Letter;
import com.elmetec.db.ChatMessage;
import com.elmetec.db.DBGroupMembers;
import com.elmetec.db.DBMChatMessage;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DBMGroupChatMessage;
import com.elmetec.db.DBMLastMessage;
import com.elmetec.db.DBMLeeterCare;
import com.elmetec.db.DBMUserInformation;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager.IDType;
import com.elmetec.group.GroupUtil;
import com.elmetec.prompt.LetterPromptUtil;
import com.uns.util.MD5;

public class LoginUtilTest extends UtilTest {

	@Test
	public void loginStoresTheUserAndSyncsWhatCameWhileOffline() throws Exception {
		final int ann = register("13800000081", "Ann");
		final int bob = register("13800000082", "Bob");
		befriend(ann, bob);
		Result group = new Result();
		// The members go in as a comma-joined id list; the returned value is the group id that the
		// group message below is addressed to.
		new GroupUtil().getCreateGroup(ann, ann + "," + bob, group);
		final int groupId = (Integer) done(group);
		Result prompt = new Result();
		new LetterPromptUtil().getAddLetterPromptAccount(1, ann, bob, prompt);
		done(prompt);
		for (String text : new String[] { "手环电量低", "该吃药了" }) {
			Result letter = new Result();
			// Both letters are sent after Bob became Ann's prompt account, and Bob has to find
			// both stored.
			new LetterPromptUtil().sendStatetoServer(1, ann, text, letter);
			done(letter);
		}
		// Ann writes from another device while Bob is offline.
		Peer device = new Peer("13800000081");
		// toType 0 addresses Bob and 1 the group; the loop below waits for one frame of type 23
		// per message sent, three in all, before Bob logs in.
		device.send("text", "{toId:" + bob + ",toType:0,content:'早上好'}");
		device.send("text", "{toId:" + bob + ",toType:0,content:'吃饭了吗'}");
		device.send("text", "{toId:" + groupId + ",toType:1,content:'大家好'}");
		for (int acks = 0; acks < 3; acks++) {
			device.expect(23);
		}

		Result login = new Result();
		new LoginUtil().login("13800000082", PASSWORD, login);
		assertEquals(bob, done(login));
		final List<ChatMessage> chat = new ArrayList<ChatMessage>();
		final List<ChatMessage> groupChat = new ArrayList<ChatMessage>();
		final List<Letter> conversations = new ArrayList<Letter>();
		final List<LeeterCare> letters = new ArrayList<LeeterCare>();
		// The lists are cleared on each poll because the queries add into them rather than
		// replacing their contents.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				chat.clear();
				groupChat.clear();
				conversations.clear();
				DatabaseManager.queryInterface(DBMChatMessage.class, IDType.ID_CHATMESSAGE_DBM)
						.queryMessageById(bob, ann, Integer.MAX_VALUE, 10, chat);
				DatabaseManager.queryInterface(DBMGroupChatMessage.class, IDType.ID_GROUPCHATMESSAGE_DBM)
						.queryMessageById(bob, groupId, Integer.MAX_VALUE, 10, groupChat);
				DatabaseManager.queryInterface(DBMLastMessage.class, IDType.ID_LASTMESSAGE_DBM).queryAll(conversations);
				letters.clear();
				letters.addAll(DatabaseManager.queryInterface(DBMLeeterCare.class, IDType.ID_LETTER_CARE).getLeeterCare());
				// The condition also requires the own user record, so the later reads of the user
				// name, the friend and the group members run on a finished sync.
				return chat.size() == 3 && groupChat.size() == 2 && conversations.size() == 3 && letters.size() == 2
						&& DatabaseManager.queryInterface(DBMUserInformation.class, IDType.ID_USER_INFORMATION)
								.getUserInformation() != null;
			}
		});
		assertEquals("Bob", DatabaseManager.queryInterface(DBMUserInformation.class, IDType.ID_USER_INFORMATION)
				.getUserInformation().getUserName());
		assertEquals("Ann", DatabaseManager.queryInterface(DBMFriend.class, IDType.ID_FRIEND_DBM).queryById(ann)
				.getUserName());
		assertEquals(2, DatabaseManager.queryInterface(DBGroupMembers.class, IDType.ID_GROUP_MSG)
				.getGroupsMemberInfo(groupId).size());
		// The two kept messages and the friend notice; the group's message and its invitation.
		assertTrue(contents(chat).containsAll(Arrays.asList("早上好", "吃饭了吗", "Ann已添加你为亲友，现在可以开始聊天了")));
		assertTrue(contents(groupChat).containsAll(Arrays.asList("大家好", "Ann邀请你加入了群聊")));
		// Both letters are kept; "send message" on each goes to its sender.
		List<String> texts = new ArrayList<String>();
		for (LeeterCare care : letters) {
			assertEquals(ann, care.getFromId());
			texts.add(care.getMsg());
		}
		assertTrue(texts.containsAll(Arrays.asList("手环电量低", "该吃药了")));
	}

	@Test
	public void removalFromAGroupWhileOfflineDoesNotBringBackItsInvitation() throws Exception {
		// While Bob is offline Ann adds him to a group and removes him again: the removal stores nothing.
		int ann = register("13800000081", "Ann");
		int bob = register("13800000082", "Bob");
		befriend(ann, bob);
		Result group = new Result();
		new GroupUtil().getCreateGroup(ann, ann + "," + bob, group);
		int groupId = (Integer) done(group);
		Result removed = new Result();
		// The removal passes Bob's id as a string, with Ann as the user who removes him.
		new GroupUtil().getDeleteGroupUser(groupId, bob + "", ann, removed);
		done(removed);

		Result login = new Result();
		new LoginUtil().login("13800000082", PASSWORD, login);
		assertEquals(bob, done(login));
		List<ChatMessage> groupChat = new ArrayList<ChatMessage>();
		// Read once, straight after login; the list must hold neither the invitation nor any
		// message about the removal.
		DatabaseManager.queryInterface(DBMGroupChatMessage.class, IDType.ID_GROUPCHATMESSAGE_DBM)
				.queryMessageById(bob, groupId, Integer.MAX_VALUE, 10, groupChat);
		assertEquals(new ArrayList<String>(), contents(groupChat));
	}

	@Test
	public void wrongPasswordFailsWithTheServersMessage() throws Exception {
		register("13800000081", "Ann");
		Result login = new Result();
		// Only arrived is waited for here, since the call is expected to fail; obj then carries
		// the server's message, with success false.
		new LoginUtil().login("13800000081", MD5.MD52String("wrong"), login);
		waitFor(arrived(login));
		assertFalse(login.success);
		assertEquals("密码错误", login.obj);
	}

	/**
	 * Collects contents in query order; the checks use containsAll, so they do not depend on that
	 * order.
	 */
	private static List<String> contents(List<ChatMessage> messages) {
		List<String> contents = new ArrayList<String>();
		for (ChatMessage message : messages) {
			contents.add(message.getContent());
		}
		return contents;
	}
}
