// Stand-in for the app's backend and chat relay: /userinfo, a user's profile and receiving
// addresses.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

final class UserInfoApi extends Api {
	UserInfoApi(State s) {
		super(s);
	}

	@Override
	JSONObject answer(int cmd, JSONObject p) throws Failure {
		State.User u = s.user(p.getIntValue("userId"));
		switch (cmd) {
		case 20001:
			// 20003 writes provinceId/cityId/countryId/bodyHeight/bodyWeight; User reads these names.
			return obj("userId", u.id, "userName", u.name, "nickName", u.nickName, "headPortrait", u.head, "phone",
					u.phone, "email", u.email, "sex", u.sex, "birthday", u.birthday, "heathdayCoin",
					HealthApi.totalCoins(u), "levels", HealthApi.level(HealthApi.totalSteps(u)), "provinceNo",
					u.province, "cityNo", u.city, "countryNo", u.country, "address", u.address, "height", u.height,
					"weight", u.weight, "sportTarget", u.sportTarget);
		case 20003:
			if (p.getString("headPortrait") != null) {
				u.head = p.getString("headPortrait");
			}
			if (p.getString("userName") != null) {
				u.name = p.getString("userName");
			}
			if (p.containsKey("sex")) {
				u.sex = p.getIntValue("sex");
			}
			if (p.containsKey("birthday")) {
				u.birthday = p.getLongValue("birthday");
			}
			if (p.containsKey("email")) {
				u.email = p.getString("email");
			}
			if (p.containsKey("provinceId")) {
				u.province = p.getIntValue("provinceId");
			}
			if (p.containsKey("cityId")) {
				u.city = p.getIntValue("cityId");
			}
			if (p.containsKey("countryId")) {
				u.country = p.getIntValue("countryId");
			}
			if (p.containsKey("address")) {
				u.address = p.getString("address");
			}
			if (p.containsKey("bodyHeight")) {
				u.height = p.getIntValue("bodyHeight");
			}
			if (p.containsKey("bodyWeight")) {
				u.weight = p.getFloatValue("bodyWeight");
			}
			if (p.containsKey("sportTarget")) {
				u.sportTarget = p.getIntValue("sportTarget");
			}
			return obj();
		case 20004: {
			// receiveId 0 (or one that is not the user's) adds an address; otherwise it is changed.
			State.Address a = s.addresses.get(p.getIntValue("receiveId"));
			if (a == null || a.userId != u.id) {
				a = new State.Address();
				a.id = s.nextId();
				a.userId = u.id;
				s.addresses.put(a.id, a);
			}
			a.name = p.getString("userName");
			a.phone = p.getLongValue("phone");
			a.province = p.getIntValue("provinceId");
			a.city = p.getIntValue("cityId");
			a.country = p.getIntValue("countryId");
			a.address = p.getString("address");
			a.zipCode = p.getString("zipCode");
			return obj("receiveId", a.id);
		}
		case 20005: {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (State.Address a : s.addresses.values()) {
				if (a.userId == u.id) {
					list.add(obj("receiveId", a.id, "userId", a.userId, "userName", a.name, "phone", a.phone,
							"provinceNo", a.province, "cityNo", a.city, "countryNo", a.country, "address", a.address,
							"zipCode", a.zipCode));
				}
			}
			return obj("INFOLIST", array(list));
		}
		case 20008: {
			State.Address a = s.addresses.get(p.getIntValue("receiveId"));
			if (a == null || a.userId != u.id) {
				throw new Failure("收货地址不存在");
			}
			s.addresses.remove(a.id);
			return obj();
		}
		default:
			throw unknown(cmd);
		}
	}
}
