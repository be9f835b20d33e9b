/*
 * Adds helpers that create accounts, friendships and logins through the app's own request utils
 * against the stub server. Each helper sends one request with a Result, waits in done, and asserts
 * success, so a failed step stops the test with the returned object as the message. session also
 * opens the user's database and fills the session in Web.
 */
package com.elmetec;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmetec.chcode.ChcodeUtil;
import com.elmetec.db.DatabaseManager;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.reg.RegisterUtil;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;
import com.uns.util.MD5;

/** A ServerTest whose accounts, friendships and logins are made through the app's own code. */
public abstract class UtilTest extends ServerTest {
	/**
	 * Every account shares this MD5 of "secret", and the tests type the plain word into login
	 * screens.
	 */
	protected static final String PASSWORD = MD5.MD52String("secret");

	/** Registers the phone with the code the SMS gateway sent; returns the new user id. */
	protected int register(String phone, String name) throws Exception {
		Result code = new Result();
		new ChcodeUtil().getChcode(Long.parseLong(phone), 0, code);
		// The code request must finish before register, because smsCode reads the code it logged.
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

	/** The login request (10003) with "secret", as LoginUtil sends it through Web; its body. */
	protected static JSONObject restLogin(String phone) throws Exception {
		final Result login = new Result();
		IWebKVParam p = new WebParam();
		p.put("account", phone);
		p.put("password", PASSWORD);
		// An anonymous Web subclass can reach the protected query; go exists only so it can be
		// called from here.
		new Web("/register") {
			void go(IWebKVParam p) {
				query(10003, p, new CustomRequest.OnRespListener() {
					public void onResponse(int cmd, int state, String msg, String body) {
						// State 0 counts as success; body is the login reply as JSON text.
						login.onResult(state == 0, state, body);
					}
				});
			}
		}.go(p);
		return JSON.parseObject((String) done(login));
	}

	/**
	 * The app's user logs in as LoginUtil does: the login request, the user's database, the
	 * session in Web. Returns the user id.
	 */
	protected static int session(String phone) throws Exception {
		JSONObject login = restLogin(phone);
		int userId = login.getIntValue("USERID");
		DatabaseManager.init(RuntimeEnvironment.getApplication(), userId + "");
		Web.setPhone(phone);
		Web.setCheckCode(login.getString("CHCODE"));
		Web.setUserID(userId);
		return userId;
	}
}
