// Stand-in for the app's backend and chat relay: /activity, the events read from
// stubs/server/events.json at start.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

final class ActivityApi extends Api {
	ActivityApi(State s) {
		super(s);
	}

	@Override
	JSONObject answer(int cmd, JSONObject p) throws Failure {
		s.user(p.getIntValue("userId"));
		switch (cmd) {
		case 100001: {
			// Newest first; maxId 0 the first page, else the events before maxId.
			int maxId = p.getIntValue("maxId");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject event : s.events.descendingMap().values()) {
				if (maxId == 0 || event.getIntValue("activityId") < maxId) {
					list.add(event);
				}
			}
			return obj("ACTIVITYLIST", array(first(list, p.getIntValue("pageSize"))));
		}
		case 100002: {
			JSONObject event = s.events.get(p.getIntValue("activityId"));
			if (event == null) {
				throw new Failure("活动不存在");
			}
			return obj("ACTIVITYINFO", event);
		}
		default:
			throw unknown(cmd);
		}
	}
}
