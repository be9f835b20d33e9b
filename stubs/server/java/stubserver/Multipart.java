// Stand-in for the app's backend and chat relay: reads a multipart/form-data body (the upload of
// /file/upload).
package stubserver;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class Multipart {
	static final class Part {
		String filename;
		byte[] data;

		String text() {
			try {
				return new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private Multipart() {
	}

	/** The parts by name; empty when the type has no boundary or the body none of its parts. */
	static Map<String, Part> parse(String contentType, byte[] body) throws UnsupportedEncodingException {
		Map<String, Part> parts = new HashMap<String, Part>();
		String boundary = param(contentType, "boundary");
		if (boundary == null) {
			return parts;
		}
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLine(body, start);
			byte[] next = ("\r\n--" + boundary).getBytes("ISO-8859-1");
			int end = indexOf(body, next, start);
			if (end < 0) {
				break;
			}
			int blank = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (blank >= 0 && blank <= end) {
				String headers = new String(body, start, blank - start, "UTF-8");
				Part part = new Part();
				part.data = Arrays.copyOfRange(body, blank + 4, end);
				String name = null;
				for (String header : headers.split("\r\n")) {
					if (header.toLowerCase().startsWith("content-disposition:")) {
						name = param(header, "name");
						part.filename = param(header, "filename");
					}
				}
				if (name != null) {
					parts.put(name, part);
				}
			}
			at = end + 2;
		}
		return parts;
	}

	/** A header parameter such as boundary=… or name="…". */
	private static String param(String header, String key) {
		if (header == null) {
			return null;
		}
		for (String piece : header.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith(key + "=")) {
				String value = piece.substring(key.length() + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	private static int skipLine(byte[] body, int from) {
		while (from < body.length && body[from] != '\n') {
			from++;
		}
		return from + 1;
	}

	private static int indexOf(byte[] body, byte[] what, int from) {
		outer: for (int i = Math.max(0, from); i <= body.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (body[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
