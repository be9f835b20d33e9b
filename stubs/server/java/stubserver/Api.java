// Stand-in for the app's backend and chat relay: the base of the handlers, one per request path.
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Answers the commands of one path. answer runs while the caller holds the state's lock; it
 * returns the reply body (never null) or throws Failure with the text the client shows.
 */
abstract class Api {
	/** A refused request: state 1, msg the text, and a body only where a client reads one. */
	static final class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final Object body;

		Failure(String msg) {
			this(msg, null);
		}

		Failure(String msg, Object body) {
			super(msg);
			this.body = body;
		}
	}

	final State s;

	Api(State s) {
		this.s = s;
	}

	abstract JSONObject answer(int cmd, JSONObject p) throws Failure;

	static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	static JSONArray array(Collection<?> items) {
		return new JSONArray(new ArrayList<Object>(items));
	}

	/** "3,7,9" (or a single number) as ids; blanks and non-numbers are skipped. */
	static List<Integer> ids(String text) {
		List<Integer> ids = new ArrayList<Integer>();
		if (text != null) {
			for (String part : text.split(",")) {
				try {
					ids.add(Integer.valueOf(part.trim()));
				} catch (NumberFormatException e) {
				}
			}
		}
		return ids;
	}

	/** At most pageSize items of list from the start (pageSize <= 0: all). */
	static <T> List<T> first(List<T> list, int pageSize) {
		return pageSize <= 0 || list.size() <= pageSize ? list : new ArrayList<T>(list.subList(0, pageSize));
	}

	static Failure unknown(int cmd) {
		return new Failure("不支持的请求（" + cmd + "）");
	}
}
