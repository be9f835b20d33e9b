package com.elmetec;

import static org.junit.Assert.assertTrue;

import com.elmetec.chcode.ChcodeUtil;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.reg.RegisterUtil;
import com.uns.util.MD5;

/** A ServerTest whose accounts and friendships are made through the app's own utils. */
public abstract class UtilTest extends ServerTest {
	protected static final String PASSWORD = MD5.MD52String("secret");

	/** Registers the phone with the code the SMS gateway sent; returns the new user id. */
	protected int register(String phone, String name) throws Exception {
		Result code = new Result();
		new ChcodeUtil().getChcode(Long.parseLong(phone), 0, code);
		done(code);
		Result user = new Result();
		new RegisterUtil().register("", name, Long.parseLong(phone), smsCode(phone), PASSWORD, user);
		return (Integer) done(user);
	}

	protected void befriend(int userId, int dstId) throws Exception {
		Result added = new Result();
		new FriendManagementUtil().getAddFriend(userId, dstId, added);
		done(added);
	}

	/** Waits for a request's result, which must be a success, and returns its object. */
	protected static Object done(Result result) throws Exception {
		waitFor(arrived(result));
		assertTrue(String.valueOf(result.obj), result.success);
		return result.obj;
	}
}
