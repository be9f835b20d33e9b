// Stand-in for the app's backend and chat relay: /register, the accounts, passwords and the SMS
// gateway's codes.
package stubserver;

import java.security.SecureRandom;
import java.util.Random;

import com.alibaba.fastjson.JSONObject;

final class RegisterApi extends Api {
	private final Random random = new SecureRandom();

	RegisterApi(State s) {
		super(s);
	}

	@Override
	JSONObject answer(int cmd, JSONObject p) throws Failure {
		switch (cmd) {
		case 10001: {
			// type 0: register, 1: change to this phone, 2: reset the password.
			long phone = p.getLongValue("phone");
			int type = p.getIntValue("type");
			if (phone <= 0) {
				throw new Failure("请输入正确的手机号");
			}
			State.User owner = s.byPhone(phone);
			if (type != 2 && owner != null) {
				throw new Failure("该手机号已注册");
			}
			if (type == 2 && owner == null) {
				throw new Failure("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			s.codes.put(phone + "/" + type, code);
			// No text message is sent in this stub; the code only goes to the server log and back
			// in the reply, where an SMS gateway would deliver it to the phone.
			s.log("SMS to " + phone + ": " + code);
			return obj("CHCODE", code);
		}
		case 10002: {
			long phone = p.getLongValue("phone");
			if (s.byPhone(phone) != null) {
				throw new Failure("该手机号已注册");
			}
			checkCode(phone, 0, p.getString("chCode"));
			State.User u = new State.User();
			u.id = s.nextId();
			u.phone = phone;
			u.name = p.getString("userName") == null ? "" : p.getString("userName");
			u.password = p.getString("password");
			u.head = p.getString("headPortrait") == null ? "" : p.getString("headPortrait");
			s.users.put(u.id, u);
			return obj("USERID", u.id);
		}
		case 10003: {
			State.User u = account(p.getString("account"));
			if (u.password == null || !u.password.equals(p.getString("password"))) {
				throw new Failure("密码错误");
			}
			String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			u.tokens.add(token);
			return obj("USERID", u.id, "CHCODE", token, "TIMESTMAP", System.currentTimeMillis());
		}
		case 10004: {
			State.User u = account(p.getString("account"));
			checkCode(u.phone, 2, p.getString("chCode"));
			u.password = p.getString("newPassword");
			return obj();
		}
		case 10005: {
			State.User u = account(p.getString("account"));
			if (u.password == null || !u.password.equals(p.getString("oldPassword"))) {
				throw new Failure("原密码错误");
			}
			u.password = p.getString("newPassword");
			return obj();
		}
		case 10006: {
			State.User u = s.user(p.getIntValue("userId"));
			u.deviceType = p.getIntValue("deviceType");
			u.deviceToken = p.getString("deviceToken");
			return obj();
		}
		case 10007: {
			State.User u = s.user(p.getIntValue("userId"));
			String content = p.getString("content");
			if (content == null || content.trim().length() == 0) {
				throw new Failure("反馈内容不能为空");
			}
			s.feedback.add(u.id + ": " + content);
			s.log("Feedback from " + u.id + ": " + content);
			return obj();
		}
		case 10008: {
			State.User u = s.user(p.getIntValue("userId"));
			long phone = p.getLongValue("phone");
			if (s.byPhone(phone) != null) {
				throw new Failure("该手机号已注册");
			}
			checkCode(phone, 1, p.getString("chCode"));
			u.phone = phone;
			return obj();
		}
		default:
			throw unknown(cmd);
		}
	}

	/** The account is the phone number as text. */
	private State.User account(String account) throws Failure {
		State.User u = null;
		try {
			u = account == null ? null : s.byPhone(Long.parseLong(account.trim()));
		} catch (NumberFormatException e) {
		}
		if (u == null) {
			throw new Failure("账号不存在");
		}
		return u;
	}

	/** A code sent by 10001 for this phone and purpose; it is used up when it matches. */
	private void checkCode(long phone, int type, String code) throws Failure {
		String sent = s.codes.get(phone + "/" + type);
		if (sent == null || !sent.equals(code == null ? null : code.trim())) {
			throw new Failure("验证码错误");
		}
		s.codes.remove(phone + "/" + type);
	}
}
