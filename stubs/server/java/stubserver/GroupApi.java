// Stand-in for the app's backend and chat relay: /group, group chats and their notices 61 to 66.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

final class GroupApi extends Api {
	GroupApi(State s) {
		super(s);
	}

	@Override
	JSONObject answer(int cmd, JSONObject p) throws Failure {
		State.User u = s.user(p.getIntValue("userId"));
		switch (cmd) {
		case 40001: {
			// friendIds includes the creator.
			Set<Integer> members = new LinkedHashSet<Integer>();
			members.add(u.id);
			for (int id : ids(p.getString("friendIds"))) {
				s.user(id);
				members.add(id);
			}
			if (members.size() < 2) {
				throw new Failure("请选择群成员");
			}
			State.Group g = new State.Group();
			g.id = s.nextId();
			g.owner = u.id;
			g.members.addAll(members);
			s.groups.put(g.id, g);
			tell(g, u.id, 61, obj("showMsg", u.name + "邀请你加入了群聊", "groupId", g.id));
			return obj("GROUPID", g.id);
		}
		case 40002: {
			State.Group g = member(p.getIntValue("groupId"), u);
			g.name = p.getString("groupName");
			tell(g, u.id, 66, obj("userId", u.id, "userName", u.name, "groupId", g.id, "groupName", g.name));
			return obj();
		}
		case 40003: {
			State.Group g = member(p.getIntValue("groupId"), u);
			List<JSONObject> added = new ArrayList<JSONObject>();
			for (int id : ids(p.getString("toIds"))) {
				State.User d = s.user(id);
				if (g.members.add(id)) {
					added.add(obj("name", d.name));
				}
			}
			if (added.isEmpty()) {
				throw new Failure("所选用户已在群中");
			}
			tell(g, u.id, 63, obj("userName", u.name, "groupId", g.id, "dstArr", array(added)));
			return obj();
		}
		case 40004: {
			State.Group g = member(p.getIntValue("groupId"), u);
			if (g.owner != u.id) {
				throw new Failure("只有群主可以移除群成员");
			}
			for (int id : ids(p.getString("toIds"))) {
				if (id == u.id || !g.members.contains(id)) {
					throw new Failure("该用户不在群中");
				}
				// The removed member hears of it too, then leaves.
				tell(g, u.id, 64, obj("groupId", g.id, "dstId", id, "userName", u.name, "dstName",
						s.user(id).name));
				g.members.remove(id);
				s.dropSession(id, 1, g.id);
			}
			return obj();
		}
		case 40005: {
			State.Group g = member(p.getIntValue("groupId"), u);
			if (g.owner == u.id) {
				tell(g, u.id, 62, obj("groupId", g.id));
				for (int id : g.members) {
					s.dropSession(id, 1, g.id);
				}
				s.groups.remove(g.id);
			} else {
				g.members.remove(u.id);
				s.dropSession(u.id, 1, g.id);
				tell(g, u.id, 65, obj("groupId", g.id, "userName", u.name));
			}
			return obj();
		}
		case 40006:
			return obj("GROUPINFO", info(s.group(p.getIntValue("groupId")), u));
		case 40007: {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (State.Group g : s.groups.values()) {
				if (g.members.contains(u.id)) {
					list.add(info(g, u));
				}
			}
			return obj("GROUPLIST", array(list));
		}
		default:
			throw unknown(cmd);
		}
	}

	private State.Group member(int groupId, State.User u) throws Failure {
		State.Group g = s.group(groupId);
		if (!g.members.contains(u.id)) {
			throw new Failure("你不在该群中");
		}
		return g;
	}

	/** The notice to every member but the one who acted. */
	private void tell(State.Group g, int actor, int type, JSONObject msg) {
		for (int id : new ArrayList<Integer>(g.members)) {
			if (id != actor) {
				s.notice(id, type, actor, msg.toJSONString());
			}
		}
	}

	private JSONObject info(State.Group g, State.User viewer) {
		List<JSONObject> members = new ArrayList<JSONObject>();
		for (int id : g.members) {
			members.add(s.brief(s.users.get(id), viewer.id));
		}
		Integer mute = viewer.mute.get(g.id);
		return obj("groupId", g.id, "groupName", g.name, "groupUserId", g.owner, "userNum", g.members.size(),
				"noexecuse", mute == null ? 0 : mute, "members", array(members));
	}
}
