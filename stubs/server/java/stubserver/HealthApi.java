// Stand-in for the app's backend and chat relay: /health, the bracelet uploads by user and day and
// what is computed from them (previews, details, targets, coins, levels and rankings).
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class HealthApi extends Api {
	private static final String[] HONORS = { "小兵", "班长", "排长", "连长", "营长", "团长", "旅长", "师长", "军长",
			"司令" };

	HealthApi(State s) {
		super(s);
	}

	@Override
	JSONObject answer(int cmd, JSONObject p) throws Failure {
		final State.User u = s.user(p.getIntValue("userId"));
		switch (cmd) {
		case 110001: {
			List<JSONObject> list = new ArrayList<JSONObject>();
			list.add(detail(u).fluentPutAll(s.brief(u, u.id)));
			for (int id : u.friends) {
				list.add(detail(s.users.get(id)).fluentPutAll(s.brief(s.users.get(id), u.id)));
			}
			return obj("HEALTHLIST", array(list));
		}
		case 110002: {
			int most = 0;
			for (State.Day d : u.days.values()) {
				most = Math.max(most, steps(d) / 1000);
			}
			return obj("todayCoin", steps(u.days.get(today())) / 1000, "mostCoin", most, "totalCoin", totalCoins(u));
		}
		case 110003:
			return detail(u);
		case 110004:
			return upload(u, p, "sleepDepthList", 0);
		case 110005:
			return upload(u, p, "sleepFlagList", 1);
		case 110006:
			return upload(u, p, "sportsList", 2);
		case 110007:
			return upload(u, p, "heartRateList", 3);
		case 110008:
			// The steps target is the profile's sportTarget.
			u.sportTarget = p.getIntValue("targetSteps");
			u.sleepTarget = p.getIntValue("targetSleepTime");
			u.exerciseTarget = p.getIntValue("targetExerciseTime");
			return obj();
		case 110009:
			return obj("targetSteps", u.sportTarget, "targetSleepTime", u.sleepTarget, "targetExerciseTime",
					u.exerciseTarget);
		case 1100010:
		case 1100012: {
			// The days before maxTime (yyyyMMdd; 0: from the newest), newest first.
			long maxTime = p.getLongValue("maxTime");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Map.Entry<Integer, State.Day> e : u.days.descendingMap().entrySet()) {
				State.Day d = e.getValue();
				if (maxTime != 0 && e.getKey() >= maxTime) {
					continue;
				}
				if (cmd == 1100010 && !(d.sport.isEmpty() && d.depth.isEmpty() && d.flag.isEmpty())) {
					list.add(obj("dates", epochSeconds(e.getKey()), "totalMileage", (float) mileage(d), "calorie",
							calorie(d, u), "realSleepTime", sleepMinutes(d), "realSteps", steps(d), "realExerciseTime",
							exercise(d)));
				} else if (cmd == 1100012 && !d.heart.isEmpty()) {
					List<Integer> rates = rates(d);
					list.add(obj("dates", epochSeconds(e.getKey()), "restingHeartRate", resting(d), "maxHR",
							rates.isEmpty() ? 0 : Collections.max(rates), "minHR",
							rates.isEmpty() ? 0 : Collections.min(rates)));
				}
			}
			return obj("dayList", array(first(list, p.getIntValue("pageSize"))));
		}
		case 1100011: {
			State.Day d = u.days.get(p.getIntValue("dayTime"));
			return obj("sleepDepthList", array(d == null ? new ArrayList<JSONObject>() : d.depth.values()),
					"sportsList", array(d == null ? new ArrayList<JSONObject>() : d.sport.values()));
		}
		case 1100013: {
			// dateType 0: that day, 1: the week from it, 2: the month from it.
			int type = p.getIntValue("dateType");
			Calendar day = calendar((int) p.getLongValue("date"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < (type == 2 ? 30 : type == 1 ? 7 : 1); i++) {
				State.Day d = u.days.get(dayTime(day));
				if (d != null) {
					list.addAll(d.heart.values());
				}
				day.add(Calendar.DATE, 1);
			}
			return obj("heartRateList", array(list));
		}
		case 1100014: {
			int steps = totalSteps(u);
			int level = level(steps);
			int mileage = 0;
			for (State.Day d : u.days.values()) {
				mileage += mileage(d);
			}
			return obj("userId", u.id, "userName", u.name, "headPortrait", u.head, "levels", level, "honor",
					HONORS[Math.min(level, HONORS.length) - 1], "heathyCoin", totalCoins(u), "currentExp",
					(float) steps, "currentLevelBeginning", levelStart(level), "nextLevelBeginning",
					levelStart(level + 1), "totalMileage", mileage, "totalSteps", steps);
		}
		case 1100015:
		case 1100016: {
			// Every account, by steps since the period's start (1 today, 2 this week, 3 this month,
			// 4 half a year, 5 this year) or by level.
			final Map<Integer, Integer> score = new TreeMap<Integer, Integer>();
			int from = periodStart(p.getIntValue("rankingType"));
			for (State.User each : s.users.values()) {
				int steps = 0;
				for (State.Day d : (cmd == 1100015 ? each.days.tailMap(from, true) : each.days).values()) {
					steps += steps(d);
				}
				score.put(each.id, steps);
			}
			List<State.User> ranked = new ArrayList<State.User>(s.users.values());
			Collections.sort(ranked, new Comparator<State.User>() {
				@Override
				public int compare(State.User a, State.User b) {
					int diff = score.get(b.id) - score.get(a.id);
					return diff != 0 ? diff : a.id - b.id;
				}
			});
			int page = Math.max(1, p.getIntValue("page"));
			int pageSize = p.getIntValue("pageSize");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = pageSize <= 0 ? 0 : (page - 1) * pageSize; i < ranked.size()
					&& (pageSize <= 0 || i < page * pageSize); i++) {
				State.User each = ranked.get(i);
				list.add(obj("userId", each.id, "userName", each.name, "headPortrait", each.head,
						cmd == 1100015 ? "steps" : "levels",
						cmd == 1100015 ? score.get(each.id) : level(score.get(each.id))));
			}
			return obj("rankList", array(list));
		}
		default:
			throw unknown(cmd);
		}
	}

	/** Keeps the entries of one list for one day; an entry with the time of an earlier one replaces it. */
	private JSONObject upload(State.User u, JSONObject p, String key, int which) throws Failure {
		int dayTime = p.getIntValue("dayTime");
		JSONArray list = p.getJSONArray(key);
		if (dayTime <= 0 || list == null) {
			throw new Failure("数据格式错误");
		}
		State.Day d = u.days.get(dayTime);
		if (d == null) {
			d = new State.Day();
			u.days.put(dayTime, d);
		}
		TreeMap<Long, JSONObject> into = which == 0 ? d.depth : which == 1 ? d.flag : which == 2 ? d.sport : d.heart;
		for (int i = 0; i < list.size(); i++) {
			JSONObject entry = list.getJSONObject(i);
			into.put(entry.getLongValue("time"), entry);
		}
		return obj();
	}

	/** Today's figures and the bests, as HealthyDetail names them. */
	private JSONObject detail(State.User u) {
		State.Day today = u.days.get(today());
		int most = 0;
		for (State.Day d : u.days.values()) {
			most = Math.max(most, steps(d));
		}
		int sum = 0, deep = 0, light = 0;
		List<Integer> rates = rates(today);
		for (int rate : rates) {
			sum += rate;
		}
		for (JSONObject e : today == null ? new ArrayList<JSONObject>() : today.depth.values()) {
			int depth = e.getIntValue("sleepDepth");
			deep += depth >= 5 && depth <= 6 ? 1 : 0;
			light += depth >= 3 && depth <= 4 ? 1 : 0;
		}
		return obj("todayStep", steps(today), "mostStep", most, "totalStep", totalSteps(u), "distance",
				mileage(today), "calorie", calorie(today, u), "downHeart", resting(today), "averaGeheart",
				rates.isEmpty() ? 0 : sum / rates.size(), "deepSleep", deep, "lightSleep", light);
	}

	/** Step readings count up and restart; the reading before each restart and the last add up. */
	static int steps(State.Day d) {
		List<JSONObject> list = d == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(d.sport.values());
		int total = 0;
		for (int i = 0; i < list.size(); i++) {
			int step = list.get(i).getIntValue("step");
			if (i == list.size() - 1 || list.get(i + 1).getIntValue("step") < step) {
				total += step;
			}
		}
		return total;
	}

	/** The last distance reading of the day, in metres. */
	static int mileage(State.Day d) {
		return d == null || d.sport.isEmpty() ? 0 : d.sport.lastEntry().getValue().getIntValue("distance");
	}

	/** As SportFragment: weight (60 when unknown) × the met sum / 1000 / 3600. */
	static int calorie(State.Day d, State.User u) {
		long met = 0;
		for (JSONObject e : d == null ? new ArrayList<JSONObject>() : d.sport.values()) {
			met += e.getIntValue("met");
		}
		return (int) ((u.weight > 0 ? u.weight : 60) * (met / 1000.0f) / 3600);
	}

	/** As SportFragment: a reading with met of at least 120000 is one unit of exercise. */
	static int exercise(State.Day d) {
		int count = 0;
		for (JSONObject e : d == null ? new ArrayList<JSONObject>() : d.sport.values()) {
			count += e.getIntValue("met") >= 120000 ? 1 : 0;
		}
		return count;
	}

	/** Minutes of sleep: spans from a flag 0 (asleep) to the next flag 1 that last over half an hour. */
	static int sleepMinutes(State.Day d) {
		long total = 0;
		long start = -1;
		for (JSONObject e : d == null ? new ArrayList<JSONObject>() : d.flag.values()) {
			long t = ms(e.getLongValue("time"));
			if (e.getIntValue("sleepFlag") == 0) {
				start = start < 0 ? t : start;
			} else if (start >= 0) {
				total += t - start > 30 * 60 * 1000 ? t - start : 0;
				start = -1;
			}
		}
		return (int) (total / 60000);
	}

	private static List<Integer> rates(State.Day d) {
		List<Integer> rates = new ArrayList<Integer>();
		for (JSONObject e : d == null ? new ArrayList<JSONObject>() : d.heart.values()) {
			if (e.getIntValue("heartRate") > 0) {
				rates.add(e.getIntValue("heartRate"));
			}
		}
		return rates;
	}

	/** The mean of the readings from 00:00 to 05:00, the rest hours; else the day's lowest. */
	private static int resting(State.Day d) {
		int sum = 0, count = 0;
		Calendar at = Calendar.getInstance();
		for (JSONObject e : d == null ? new ArrayList<JSONObject>() : d.heart.values()) {
			at.setTimeInMillis(ms(e.getLongValue("time")));
			if (e.getIntValue("heartRate") > 0 && at.get(Calendar.HOUR_OF_DAY) < 5) {
				sum += e.getIntValue("heartRate");
				count++;
			}
		}
		List<Integer> rates = rates(d);
		return count > 0 ? sum / count : rates.isEmpty() ? 0 : Collections.min(rates);
	}

	static int totalSteps(State.User u) {
		int total = 0;
		for (State.Day d : u.days.values()) {
			total += steps(d);
		}
		return total;
	}

	/** A coin per thousand steps of a day. */
	static int totalCoins(State.User u) {
		int total = 0;
		for (State.Day d : u.days.values()) {
			total += steps(d) / 1000;
		}
		return total;
	}

	/** Level n starts at 10000 × (n - 1)² steps. */
	static int level(int steps) {
		int level = 1;
		while (steps >= levelStart(level + 1)) {
			level++;
		}
		return level;
	}

	static int levelStart(int level) {
		return 10000 * (level - 1) * (level - 1);
	}

	/** Entry times are seconds or milliseconds; both as milliseconds. */
	private static long ms(long time) {
		return time < 100000000000L ? time * 1000 : time;
	}

	private static int today() {
		return dayTime(Calendar.getInstance());
	}

	private static int dayTime(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	private static Calendar calendar(int dayTime) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(dayTime)));
		} catch (ParseException e) {
		}
		return c;
	}

	private static long epochSeconds(int dayTime) {
		return calendar(dayTime).getTimeInMillis() / 1000;
	}

	private static int periodStart(int rankingType) {
		Calendar c = Calendar.getInstance();
		if (rankingType == 2) {
			c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		} else if (rankingType == 3) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		} else if (rankingType == 4) {
			c.add(Calendar.MONTH, -6);
		} else if (rankingType == 5) {
			c.set(Calendar.DAY_OF_YEAR, 1);
		}
		return dayTime(c);
	}
}
