// Stand-in for the app's backend and chat relay: /contacts, friendships, remarks and permissions.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

final class ContactsApi extends Api {
	ContactsApi(State s) {
		super(s);
	}

	@Override
	JSONObject answer(int cmd, JSONObject p) throws Failure {
		State.User u = s.user(p.getIntValue("userId"));
		int dstId = p.getIntValue("dstId");
		switch (cmd) {
		case 30001: {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int id : u.friends) {
				list.add(s.brief(s.users.get(id), u.id));
			}
			return obj("FRIENDLIST", array(list));
		}
		case 30002: {
			// The client shows the body of a refusal, so it carries the text too.
			if (!s.users.containsKey(dstId)) {
				throw new Failure("用户不存在", "用户不存在");
			}
			if (dstId == u.id) {
				throw new Failure("不能添加自己为亲友", "不能添加自己为亲友");
			}
			if (u.friends.contains(dstId)) {
				throw new Failure("亲友关系已存在", "亲友关系已存在");
			}
			u.friends.add(dstId);
			s.users.get(dstId).friends.add(u.id);
			s.notice(dstId, 102, u.id, u.name + "已添加你为亲友，现在可以开始聊天了");
			return obj();
		}
		case 30003: {
			String phone = p.getString("toPhone") == null ? "" : p.getString("toPhone").replace(" ", "");
			State.User dst = null;
			try {
				dst = s.byPhone(Long.parseLong(phone));
			} catch (NumberFormatException e) {
				throw new Failure("手机号不正确");
			}
			if (dst != null && (dst.id == u.id || u.friends.contains(dst.id))) {
				throw new Failure("亲友关系已存在");
			}
			s.log("SMS to " + phone + ": " + u.name + "邀请你成为亲友");
			return obj();
		}
		case 30004: {
			State.User d = s.user(dstId);
			List<JSONObject> files = new ArrayList<JSONObject>();
			for (State.Diary diary : s.diaries.descendingMap().values()) {
				if (diary.publisher == d.id) {
					for (int i = 0; i < diary.files.size(); i++) {
						JSONObject f = diary.files.getJSONObject(i);
						files.add(obj("fileUrl", f.getString("fileUrl"), "fileType", f.getIntValue("fileType")));
					}
				}
			}
			return obj("userId", d.id, "userName", d.name, "headPortrait", d.head, "remark", s.remark(u.id, d.id),
					"phone", d.phone, "sex", d.sex, "provinceNo", d.province, "cityNo", d.city, "access", s.access(u.id, d.id),
					"otheraccess", s.access(d.id, u.id), "filelist", array(files));
		}
		case 30005: {
			if (!u.friends.contains(dstId)) {
				throw new Failure("亲友关系不存在");
			}
			u.friends.remove(dstId);
			s.users.get(dstId).friends.remove(u.id);
			return obj();
		}
		case 30006:
			friend(u, dstId);
			u.access.put(dstId, p.getIntValue("permissionstype"));
			return obj();
		case 30007: {
			friend(u, dstId);
			String note = p.getString("note");
			if (note == null || note.trim().length() == 0) {
				u.remarks.remove(dstId);
			} else {
				u.remarks.put(dstId, note.trim());
			}
			return obj();
		}
		case 30008: {
			// Only the registered numbers come back, each as the client sent it.
			List<JSONObject> list = new ArrayList<JSONObject>();
			String phones = p.getString("phones");
			for (String phone : phones == null ? new String[0] : phones.split(",")) {
				phone = phone.trim();
				State.User d = null;
				try {
					d = s.byPhone(Long.parseLong(phone));
				} catch (NumberFormatException e) {
				}
				if (d != null && d.id != u.id) {
					list.add(obj("phone", phone, "userId", d.id, "userName", d.name, "headPortrait", d.head,
							"isFriend", u.friends.contains(d.id) ? 1 : 0));
				}
			}
			return obj("PHONES", array(list));
		}
		default:
			throw unknown(cmd);
		}
	}

	private void friend(State.User u, int dstId) throws Failure {
		if (!u.friends.contains(dstId)) {
			throw new Failure("亲友关系不存在");
		}
	}
}
