package com.elmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elmetec.ServerTest;
import com.elmetec.bean.FriendList;
import com.elmetec.chcode.ChcodeUtil;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.reg.RegisterUtil;
import com.elmetec.web.util.Web;
import com.uns.util.MD5;

/** Accounts, friendships and screen changes for the care clock and care letter tests. */
abstract class CareTest extends ServerTest {

	/** Registers the phone with the code the SMS gateway sent; returns the new user's id. */
	protected int register(long phone, String name) throws Exception {
		Result code = new Result();
		new ChcodeUtil().getChcode(phone, 0, code);
		waitFor(arrived(code));
		Result registered = new Result();
		new RegisterUtil().register("", name, phone, smsCode(phone + ""), MD5.MD52String("secret"), registered);
		waitFor(arrived(registered));
		return (Integer) registered.obj;
	}

	protected void befriend(int userId, int dstId) throws Exception {
		Result added = new Result();
		new FriendManagementUtil().getAddFriend(userId, dstId, added);
		waitFor(arrived(added));
		assertTrue(added.success);
	}

	/** Logs the app in (scratch: the session and the friends table only). */
	@SuppressWarnings("unchecked")
	protected void login(long phone, int userId) throws Exception {
		final String[] chcode = new String[1];
		new Web("/register") {
			void login(long phone) {
				com.elmetec.web.util.IWebKVParam p = new com.elmetec.web.util.WebParam();
				p.put("account", phone + "");
				p.put("password", MD5.MD52String("secret"));
				query(10003, p, new com.elmetec.web.util.CustomRequest.OnRespListener() {
					public void onResponse(int cmd, int state, String msg, String body) {
						chcode[0] = com.alibaba.fastjson.JSON.parseObject(body).getString("CHCODE");
					}
				});
			}
		}.login(phone);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return chcode[0] != null;
			}
		});
		Web.setCheckCode(chcode[0]);
		DatabaseManager.init(RuntimeEnvironment.getApplication(), userId + "");
		Web.setUserID(userId);
		Result friends = new Result();
		new FriendManagementUtil().getAllFirend(userId, friends);
		waitFor(arrived(friends));
		DBMFriend db = DatabaseManager.queryInterface(DBMFriend.class, IDatabaseManager.IDType.ID_FRIEND_DBM);
		db.inserList((List<FriendList>) friends.obj);
		Result letters = new Result();
		new com.elmetec.prompt.LetterPromptUtil().getLetterPromptRecord(userId, 0, 0, 100, letters);
		waitFor(arrived(letters));
		for (com.elmetec.bean.LetterRecord r : (List<com.elmetec.bean.LetterRecord>) letters.obj) {
			com.elmetec.bean.LeeterCare leet = new com.elmetec.bean.LeeterCare();
			leet.setFromId(r.getUserId());
			leet.setMsg(r.getContent());
			leet.setMsgId(r.getLetterId());
			leet.setNotifyType(r.getType());
			leet.setSrcName(r.getUserName());
			leet.setSrcPhone(Long.parseLong(r.getMobile()));
			leet.setTime(r.getCreateTime() / 1000);
			DatabaseManager.queryInterface(com.elmetec.db.DBMLeeterCare.class, IDatabaseManager.IDType.ID_LETTER_CARE).inser(leet);
		}
	}

	/** The screen the activity started last, created and shown. */
	protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The callee has finished: its result goes back to the caller. */
	protected static void result(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	protected static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

	/** The screen has put a new adapter in place of this one. */
	protected static Callable<Boolean> replaced(final ListView list, final Object adapter) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != adapter;
			}
		};
	}

	protected static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}
}
