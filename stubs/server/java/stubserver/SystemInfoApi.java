// Stand-in for the app's backend and chat relay: /systeminfo, the notices of §5 kept until the
// client deletes them.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

final class SystemInfoApi extends Api {
	SystemInfoApi(State s) {
		super(s);
	}

	@Override
	JSONObject answer(int cmd, JSONObject p) throws Failure {
		State.User u = s.user(p.getIntValue("userId"));
		switch (cmd) {
		case 80001: {
			// Oldest first; inorder 0 the ones after sysId, 1 the ones before it.
			int sysId = p.getIntValue("sysId");
			boolean before = p.getIntValue("inorder") == 1;
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (State.Notice n : s.notices.values()) {
				if (n.to == u.id && (before ? n.id < sysId : n.id > sysId)) {
					list.add(obj("msgId", n.id, "type", n.type, "fromId", n.from, "toId", n.to, "content", n.content,
							"createTime", n.time));
				}
			}
			return obj("MSGLIST", array(first(list, p.getIntValue("pageSize"))));
		}
		case 80002:
			for (int id : ids(p.getString("sysId"))) {
				State.Notice n = s.notices.get(id);
				if (n != null && n.to == u.id) {
					s.notices.remove(id);
				}
			}
			return obj();
		default:
			throw unknown(cmd);
		}
	}
}
