// Stand-in for the app's backend and chat relay: /letternotify, the letter prompt accounts and the
// letter notices sent to them.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

final class LetterNotifyApi extends Api {
	LetterNotifyApi(State s) {
		super(s);
	}

	@Override
	JSONObject answer(int cmd, JSONObject p) throws Failure {
		State.User u = s.user(p.getIntValue("userId"));
		switch (cmd) {
		case 70001: {
			// Newest first; letterId 0 means all, else inorder 1 the older ones, 0 the newer ones.
			int letterId = p.getIntValue("letterId");
			boolean before = p.getIntValue("inorder") == 1;
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (State.Letter l : s.letters.descendingMap().values()) {
				if (l.to == u.id && (letterId == 0 || (before ? l.id < letterId : l.id > letterId))) {
					State.User src = s.users.get(l.from);
					list.add(obj("letterId", l.id, "userId", src.id, "userName", src.name, "headPortrait", src.head,
							"mobile", String.valueOf(src.phone), "content", l.content, "type", l.type, "createTime",
							l.time));
				}
			}
			return obj("LETTERLIST", array(first(list, p.getIntValue("pageSize"))));
		}
		case 70002: {
			// type 1 adds dstId to the accounts my letter notices go to, type 2 removes it.
			int type = p.getIntValue("type");
			State.User d = s.user(p.getIntValue("dstId"));
			if (type == 1) {
				if (d.id == u.id || !u.prompts.add(d.id)) {
					throw new Failure("该账号已添加");
				}
			} else if (type == 2) {
				if (!u.prompts.remove(d.id)) {
					throw new Failure("该账号未添加");
				}
			} else {
				throw new Failure("操作类型错误");
			}
			return obj();
		}
		case 70003: {
			String content = p.getString("content");
			for (int id : u.prompts) {
				s.letter(id, u.id, p.getIntValue("type"), content);
			}
			return obj();
		}
		case 70004:
			for (int id : ids(p.getString("letterIds"))) {
				State.Letter l = s.letters.get(id);
				if (l != null && l.to == u.id) {
					s.letters.remove(id);
				}
			}
			return obj();
		case 70005: {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int id : u.prompts) {
				list.add(s.brief(s.users.get(id), u.id));
			}
			return obj("USERLIST", array(list));
		}
		default:
			throw unknown(cmd);
		}
	}
}
