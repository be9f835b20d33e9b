/*
 * Drives sign-up against the ServerTest server in the order the code needs: ChcodeUtil.getChcode
 * asks for a verification code for a phone number, then RegisterUtil.register sends that code with
 * a name and MD5.MD52String of the password. Both calls report through a Result that is filled
 * later, so each test waits for it to arrive before asserting. The first test registers with the
 * right code, and the second must be refused with a wrong one.
 */
package com.elmetec.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.elmetec.ServerTest;
import com.elmetec.chcode.ChcodeUtil;
import com.uns.util.MD5;

public class RegisterUtilTest extends ServerTest {

	@Test
	public void codeFromTheGatewayRegistersThePhone() throws Exception {
		Result code = new Result();
		new ChcodeUtil().getChcode(13800000001L, 0, code);
		waitFor(arrived(code));
		assertTrue(code.success);
		assertEquals(smsCode("13800000001"), code.obj);

		Result registered = new Result();
		new RegisterUtil().register("", "Ann", 13800000001L, smsCode("13800000001"), MD5.MD52String("secret"), registered);
		waitFor(arrived(registered));
		assertTrue(registered.success);
		// A successful registration carries a positive Integer in obj, and the cast fails the test
		// if obj holds another type.
		assertTrue((Integer) registered.obj > 0);
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		Result code = new Result();
		new ChcodeUtil().getChcode(13800000002L, 0, code);
		waitFor(arrived(code));
		// Any value unequal to the number's smsCode will do, and picking between two candidates
		// guarantees that whatever the code is.
		String wrong = "000000".equals(smsCode("13800000002")) ? "111111" : "000000";

		Result registered = new Result();
		new RegisterUtil().register("", "Bob", 13800000002L, wrong, MD5.MD52String("secret"), registered);
		waitFor(arrived(registered));
		assertFalse(registered.success);
		assertNotNull(registered.obj);
	}
}
