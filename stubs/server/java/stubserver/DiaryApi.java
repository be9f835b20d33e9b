// Stand-in for the app's backend and chat relay: /diary, the diaries of a user and their friends,
// with praise, comments and the notices 80 and 81.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class DiaryApi extends Api {
	DiaryApi(State s) {
		super(s);
	}

	@Override
	JSONObject answer(int cmd, JSONObject p) throws Failure {
		State.User u = s.user(p.getIntValue("userId"));
		switch (cmd) {
		case 60001: {
			State.Diary d = diary(p.getIntValue("diaryId"), u);
			String content = p.getString("content");
			if (content == null || content.length() == 0) {
				throw new Failure("评论内容不能为空");
			}
			State.Comment c = new State.Comment();
			c.id = s.nextId();
			c.userId = u.id;
			c.dstId = p.getIntValue("dstId");
			c.content = content;
			d.comments.add(c);
			List<Integer> to = new ArrayList<Integer>();
			to.add(d.publisher);
			if (c.dstId != 0 && s.users.containsKey(c.dstId) && !to.contains(c.dstId)) {
				to.add(c.dstId);
			}
			for (int id : to) {
				if (id != u.id) {
					s.notice(id, 80, u.id, about(d, u, id).fluentPut("content", content).toJSONString());
				}
			}
			return obj("commentId", c.id);
		}
		case 60002: {
			State.Diary d = diary(p.getIntValue("diaryId"), u);
			int page = Math.max(1, p.getIntValue("page"));
			int pageSize = p.getIntValue("pageSize");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (State.Comment c : d.comments) {
				list.add(comment(c, u.id));
			}
			int from = pageSize <= 0 ? 0 : Math.min(list.size(), (page - 1) * pageSize);
			int to = pageSize <= 0 ? list.size() : Math.min(list.size(), from + pageSize);
			return obj("COMMENTLIST", array(list.subList(from, to)));
		}
		case 60003: {
			State.Diary d = new State.Diary();
			d.id = s.nextId();
			d.publisher = u.id;
			d.time = System.currentTimeMillis();
			d.content = p.getString("content") == null ? "" : p.getString("content");
			d.lng = p.getDoubleValue("longitude");
			d.lat = p.getDoubleValue("latitude");
			d.cityId = p.getIntValue("cityId");
			d.address = p.getString("address");
			JSONArray files = p.getJSONArray("fileList");
			for (int i = 0; files != null && i < files.size(); i++) {
				JSONObject f = files.getJSONObject(i);
				d.files.add(obj("fileUrl", f.getString("fileUrl"), "fileType", f.getIntValue("fileType"), "timeLen",
						f.getIntValue("timeLen")));
			}
			if (d.content.length() == 0 && d.files.isEmpty()) {
				throw new Failure("日记内容不能为空");
			}
			s.diaries.put(d.id, d);
			return obj("diaryId", d.id);
		}
		case 60004:
		case 600041: {
			// publishId 0: the user's and the friends' diaries; maxId 0: from the newest.
			int publishId = p.getIntValue("publishId");
			int maxId = p.getIntValue("maxId");
			int cityId = p.getIntValue("cityId");
			long start = p.getLongValue("startTime");
			long end = p.getLongValue("endTime");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (State.Diary d : s.diaries.descendingMap().values()) {
				if ((maxId == 0 || d.id < maxId) && (publishId == 0 || d.publisher == publishId)
						&& visible(d, u.id) && (cityId == 0 || d.cityId == cityId) && (start == 0 || d.time >= start)
						&& (end == 0 || d.time <= end)) {
					list.add(diary(d, u.id));
				}
			}
			return obj("DIARYLIST", array(first(list, p.getIntValue("pageSize"))));
		}
		case 60005: {
			// A footprint per located diary of publishId in the time range, newest first.
			int publishId = p.getIntValue("publishId");
			long start = p.getLongValue("startTime");
			long end = p.getLongValue("endTime");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (State.Diary d : s.diaries.descendingMap().values()) {
				if (d.publisher == publishId && visible(d, u.id) && (d.lat != 0 || d.lng != 0)
						&& (start == 0 || d.time >= start) && (end == 0 || d.time <= end)) {
					String image = null;
					int pictures = 0;
					for (int i = 0; i < d.files.size(); i++) {
						if (d.files.getJSONObject(i).getIntValue("fileType") == 0) {
							image = image == null ? d.files.getJSONObject(i).getString("fileUrl") : image;
							pictures++;
						}
					}
					list.add(obj("latitude", d.lat, "longitude", d.lng, "fileUrl", image, "picnum", pictures,
							"cityName", city(d.address), "diaryId", d.id));
				}
			}
			return obj("DIARYLIST", array(list));
		}
		case 60006: {
			// Praise is add-only; a second one changes nothing.
			State.Diary d = diary(p.getIntValue("diaryId"), u);
			if (d.praisers.add(u.id) && d.publisher != u.id) {
				s.notice(d.publisher, 81, u.id, about(d, u, d.publisher).toJSONString());
			}
			return obj();
		}
		case 60007: {
			State.Diary d = diary(p.getIntValue("diaryId"), u);
			if (d.publisher != u.id) {
				throw new Failure("只能删除自己的日记");
			}
			s.diaries.remove(d.id);
			return obj();
		}
		case 60008: {
			// How many friends' diaries are newer than diaryId.
			int count = 0;
			for (State.Diary d : s.diaries.tailMap(p.getIntValue("diaryId"), false).values()) {
				if (d.publisher != u.id && visible(d, u.id)) {
					count++;
				}
			}
			return obj("UPDATECOUNT", count);
		}
		case 60009: {
			int commId = p.getIntValue("commId");
			for (State.Diary d : s.diaries.values()) {
				for (State.Comment c : d.comments) {
					if (c.id == commId) {
						if (c.userId != u.id && d.publisher != u.id) {
							throw new Failure("只能删除自己的评论");
						}
						d.comments.remove(c);
						return obj();
					}
				}
			}
			throw new Failure("评论不存在");
		}
		case 60010:
			return obj("DIARYINFO", diary(diary(p.getIntValue("diaryId"), u), u.id));
		default:
			throw unknown(cmd);
		}
	}

	/**
	 * Own diaries and friends' ones, unless the viewer chose not to see the friend's (switch 2)
	 * or the friend hides theirs from the viewer (switch 1), the rule UserSmsActivity applies.
	 */
	private boolean visible(State.Diary d, int viewer) {
		return d.publisher == viewer || (s.friends(viewer, d.publisher) && (s.access(viewer, d.publisher) & 2) == 0
				&& (s.access(d.publisher, viewer) & 1) == 0);
	}

	private State.Diary diary(int diaryId, State.User viewer) throws Failure {
		State.Diary d = s.diaries.get(diaryId);
		if (d == null || !visible(d, viewer.id)) {
			throw new Failure("日记不存在");
		}
		return d;
	}

	/** longitude and latitude are long in DiaryList: sent as degrees × 1e6. */
	private JSONObject diary(State.Diary d, int viewer) {
		State.User pub = s.users.get(d.publisher);
		List<JSONObject> praise = new ArrayList<JSONObject>();
		for (int id : d.praisers) {
			State.User u = s.users.get(id);
			praise.add(obj("userId", u.id, "userName", u.name, "headPortrait", u.head));
		}
		List<JSONObject> comments = new ArrayList<JSONObject>();
		for (State.Comment c : d.comments) {
			comments.add(comment(c, viewer));
		}
		return obj("diaryId", d.id, "diaryTime", d.time, "content", d.content, "address", d.address, "cityName",
				city(d.address), "cityId", d.cityId, "longitude", Math.round(d.lng * 1e6), "latitude",
				Math.round(d.lat * 1e6), "publishId", pub.id, "publishName", pub.name, "publeishSex", pub.sex,
				"pubheadportrait", pub.head, "pubRemark", s.remark(viewer, pub.id), "pariseCount", d.praisers.size(),
				"commCount", d.comments.size(), "isparise", d.praisers.contains(viewer) ? 1 : 0, "fileList",
				d.files, "pariseList", array(praise), "commentList", array(comments));
	}

	private JSONObject comment(State.Comment c, int viewer) {
		State.User u = s.users.get(c.userId);
		State.User dst = s.users.get(c.dstId);
		return obj("commentId", c.id, "userId", u.id, "userName", u.name == null ? "" : u.name, "remark",
				s.remark(viewer, u.id), "headPortrait", u.head, "dstId", c.dstId, "dstName",
				dst == null || dst.name == null ? "" : dst.name, "dstRemark",
				dst == null ? null : s.remark(viewer, dst.id), "content", c.content);
	}

	/** What notices 80 and 81 say about a diary and the one who acted on it. */
	private JSONObject about(State.Diary d, State.User actor, int recipient) {
		int type = 0;
		String com = d.content;
		for (int i = 0; i < d.files.size() && type != 1; i++) {
			if (d.files.getJSONObject(i).getIntValue("fileType") == 0) {
				type = 1;
				com = d.files.getJSONObject(i).getString("fileUrl");
			} else {
				type = 2;
			}
		}
		String remark = s.remark(recipient, actor.id);
		return obj("userId", actor.id, "headPort", actor.head == null ? "" : actor.head, "userName", actor.name,
				"remarkName", remark == null ? "" : remark, "diaryId", d.id, "diaryType", type, "diaryCom", com);
	}

	/** The city part of an address, "北京市海淀区…" giving "北京市". */
	private static String city(String address) {
		if (address == null) {
			return null;
		}
		int end = address.indexOf('市');
		return end < 0 ? address : address.substring(0, end + 1);
	}
}
