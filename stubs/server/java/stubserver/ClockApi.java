// Stand-in for the app's backend and chat relay: /clock, the care clocks, which fire as chat
// messages (see State.fire).
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

final class ClockApi extends Api {
	ClockApi(State s) {
		super(s);
	}

	@Override
	JSONObject answer(int cmd, JSONObject p) throws Failure {
		State.User u = s.user(p.getIntValue("userId"));
		switch (cmd) {
		case 90001: {
			// colockId 0 creates a clock, another id changes that clock.
			State.User d = s.user(p.getIntValue("dstId"));
			if (!s.friends(u.id, d.id)) {
				throw new Failure("请选择亲友");
			}
			State.Clock c;
			if (p.getIntValue("colockId") == 0) {
				c = new State.Clock();
				c.id = s.nextId();
				c.owner = u.id;
				s.clocks.put(c.id, c);
			} else {
				c = own(p.getIntValue("colockId"), u);
			}
			c.dst = d.id;
			c.time = p.getLongValue("time");
			c.repeat = p.getIntValue("repeat");
			c.msg = p.getString("msg") == null ? "" : p.getString("msg");
			c.done = false;
			s.schedule(c);
			return obj("colockId", c.id);
		}
		case 90002: {
			State.Clock c = own(p.getIntValue("colockId"), u);
			s.unschedule(c);
			s.clocks.remove(c.id);
			return obj();
		}
		case 90003: {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (State.Clock c : s.clocks.values()) {
				if (c.owner == u.id) {
					State.User d = s.users.get(c.dst);
					list.add(obj("colockId", c.id, "dstId", d.id, "dstName", d.name, "remark", s.remark(u.id, d.id),
							"msg", c.msg, "repeat", c.repeat, "time", c.time));
				}
			}
			return obj("OCOLOCKLIST", array(list));
		}
		default:
			throw unknown(cmd);
		}
	}

	private State.Clock own(int clockId, State.User u) throws Failure {
		State.Clock c = s.clocks.get(clockId);
		if (c == null || c.owner != u.id) {
			throw new Failure("关爱闹钟不存在");
		}
		return c;
	}
}
