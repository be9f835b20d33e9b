/*
 * Runs the account utilities, from verification codes to feedback, against the server and checks
 * their replies. Calls that need a code first request it with ChcodeUtil and then read it with
 * smsCode for the same phone, so that order must be kept.
 */
package com.elmetec.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.elmetec.UtilTest;
import com.elmetec.addUserDevice.AddUserDeviceUtil;
import com.elmetec.bean.User;
import com.elmetec.chcode.ChcodeUtil;
import com.elmetec.feedback.FeedBackUtil;
import com.elmetec.resetPassword.RessetPasswordUtil;
import com.elmetec.updateAccount.UpdateAccountUtil;
import com.elmetec.userInfo.UserInfoUtil;
import com.uns.util.MD5;

/** The account utils of the /register path against the stand-in. */
public class AccountUtilsTest extends UtilTest {

	@Test
	public void resetPasswordReplacesTheOldOne() throws Exception {
		register("13800000021", "Ann");
		Result code = new Result();
		// The code is requested for the registered phone, and ressetPassword then sends it
		// together with the new hashed password.
		new ChcodeUtil().getChcode(13800000021L, 2, code);
		done(code);
		Result reset = new Result();
		new RessetPasswordUtil().ressetPassword("13800000021", smsCode("13800000021"), MD5.MD52String("new"), reset);
		assertEquals("重置密码成功", done(reset));

		Result update = new Result();
		// Changing the password from the original one must fail after the reset, which shows the
		// old password no longer works.
		new RessetPasswordUtil().updatePassword("13800000021", PASSWORD, MD5.MD52String("newer"), update);
		waitFor(arrived(update));
		assertFalse(update.success);
		assertEquals("原密码错误", update.obj);
	}

	@Test
	public void updateAccountMovesTheUserToTheNewPhone() throws Exception {
		int ann = register("13800000021", "Ann");
		Result code = new Result();
		// The code is requested for the new phone number, and that same number is passed to
		// updateAccount along with it.
		new ChcodeUtil().getChcode(13800000029L, 1, code);
		done(code);
		Result update = new Result();
		new UpdateAccountUtil().updateAccount(ann, 13800000029L, smsCode("13800000029"), update);
		done(update);

		Result user = new Result();
		new UserInfoUtil().getUserInfo(ann, user);
		// Reading the user back by id shows the account itself moved to the new number rather than
		// a new account being made.
		assertEquals(13800000029L, ((User) done(user)).getPhone());
	}

	@Test
	public void addUserDeviceIsAccepted() throws Exception {
		int ann = register("13800000021", "Ann");
		Result device = new Result();
		new AddUserDeviceUtil().addUserDevice(ann, 2, "", device);
		assertEquals("添加用户设备号成功", done(device));
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		int ann = register("13800000021", "Ann");
		Result feedback = new Result();
		new FeedBackUtil().getFeedBack(ann, "希望增加夜间模式", feedback);
		assertEquals("反馈成功", done(feedback));
		// The server log must contain the feedback line with both the user id and the text.
		assertTrue(server.log().contains("Feedback from " + ann + ": 希望增加夜间模式"));
	}
}
