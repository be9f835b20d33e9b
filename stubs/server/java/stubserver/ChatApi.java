// Stand-in for the app's backend and chat relay: /chat, the sessions and the messages the relay
// kept.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

final class ChatApi extends Api {
	ChatApi(State s) {
		super(s);
	}

	@Override
	JSONObject answer(int cmd, JSONObject p) throws Failure {
		int userId = p.getIntValue("userId");
		int dstId = p.getIntValue("dstId");
		switch (cmd) {
		case 50001: {
			// Sessions change only for recipients, so userId (the friend, or a group's last sender)
			// is never the user.
			s.user(userId);
			List<State.Session> mine = new ArrayList<State.Session>();
			Map<String, State.Session> sessions = s.sessions.get(userId);
			if (sessions != null) {
				mine.addAll(sessions.values());
			}
			Collections.sort(mine, new Comparator<State.Session>() {
				@Override
				public int compare(State.Session a, State.Session b) {
					return b.last.id - a.last.id;
				}
			});
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (State.Session session : mine) {
				State.Msg m = session.last;
				list.add(obj("userId", session.type == 0 ? session.peer : m.from, "groupId",
						session.type == 1 ? session.peer : 0, "sessionType", session.type, "msgId", m.id, "msgType",
						m.type, "content", m.content, "createTime", m.time * 1000, "offlineCount", session.offline));
			}
			return obj("SESSIONLIST", array(list));
		}
		case 50002:
			s.user(userId);
			s.dropSession(userId, p.getIntValue("sessionType"), dstId);
			return obj();
		case 50003: {
			// inorder 1: the rows before msgId, newest first; otherwise the rows after it, oldest first.
			s.user(userId);
			int type = p.getIntValue("sessionType");
			int msgId = p.getIntValue("msgId");
			boolean before = p.getIntValue("inorder") == 1;
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (State.Msg m : s.msgs) {
				boolean mine = type == 0 ? m.toType == 0
						&& ((m.from == userId && m.to == dstId) || (m.from == dstId && m.to == userId))
						: m.toType == 1 && m.to == dstId;
				if (mine && (before ? m.id < msgId : m.id > msgId)) {
					list.add(obj("msgId", m.id, "fromId", m.from, "msgType", m.type, "content", m.content,
							"createTime", m.time * 1000));
				}
			}
			if (before) {
				Collections.reverse(list);
			}
			return obj("CHATLIST", array(first(list, p.getIntValue("pageSize"))));
		}
		case 50004: {
			// The client sends (friend, 0, me) for a chat and (me, 1, group) for a group.
			int type = p.getIntValue("sessionType");
			int owner = type == 0 ? dstId : userId;
			int peer = type == 0 ? userId : dstId;
			s.user(owner);
			Map<String, State.Session> sessions = s.sessions.get(owner);
			State.Session session = sessions == null ? null : sessions.get(type + "/" + peer);
			if (session != null) {
				session.offline = 0;
			}
			return obj();
		}
		case 50005: {
			State.User u = s.user(userId);
			State.Group g = s.group(dstId);
			if (!g.members.contains(userId)) {
				throw new Failure("你不在该群中");
			}
			u.mute.put(g.id, p.getIntValue("excuse"));
			return obj();
		}
		default:
			throw unknown(cmd);
		}
	}
}
