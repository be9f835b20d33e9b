// Stand-in for the app's backend and chat relay: the file server, POST /file/upload and
// GET /files/<name>, with the thumbnails the client derives from a file's URL.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

final class FileStore {
	private static final int THUMB = 200;
	private final State s;

	FileStore(State s) {
		this.s = s;
	}

	/**
	 * fileType 0 (image, .jpg), 1 (video, .mp4) or 2 (audio, .amr) in the query; the parts userId
	 * and file. An image's thumbnail is a_s.jpg for a.jpg, a video's v_s.jpg for v.mp4.
	 */
	void upload(HttpExchange ex, byte[] body) throws IOException {
		int type = -1;
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("fileType=")) {
				try {
					type = Integer.parseInt(pair.substring(9));
				} catch (NumberFormatException e) {
				}
			}
		}
		Map<String, Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
		Multipart.Part file = parts.get("file");
		JSONObject reply;
		if (type < 0 || type > 2 || file == null || file.data.length == 0) {
			reply = Api.obj("status", 1, "msg", "上传失败");
		} else {
			String ext = type == 0 ? "jpg" : type == 1 ? "mp4" : "amr";
			int dot = file.filename == null ? -1 : file.filename.lastIndexOf('.');
			if (dot >= 0 && file.filename.length() - dot - 1 == 3) {
				ext = file.filename.substring(dot + 1).toLowerCase();
			}
			String base = s.server.baseUrl() + "/files/";
			synchronized (s) {
				String name = String.valueOf(s.nextId());
				s.files.put(name + "." + ext, file.data);
				String thumb = null;
				if (type == 0) {
					thumb = name + "_s." + ext;
					s.files.put(thumb, scaled(file.data, ext));
				} else if (type == 1) {
					thumb = name + "_s.jpg";
					s.files.put(thumb, frame(160, 120, new Color(0x30, 0x30, 0x30)));
				}
				Multipart.Part user = parts.get("userId");
				s.log("Upload by " + (user == null ? "?" : user.text()) + ": " + name + "." + ext + " ("
						+ file.data.length + " bytes)");
				reply = Api.obj("status", 0, "fileUrl", base + name + "." + ext, "thumbUrl",
						thumb == null ? "" : base + thumb);
			}
		}
		StubServer.send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes("UTF-8"));
	}

	void get(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] data;
		synchronized (s) {
			data = s.files.get(name);
		}
		if (data == null) {
			StubServer.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
			return;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1);
		String type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
				: ext.equals("png") || ext.equals("gif") || ext.equals("bmp") ? "image/" + ext
				: ext.equals("mp4") ? "video/mp4" : ext.equals("amr") ? "audio/amr" : "application/octet-stream";
		StubServer.send(ex, 200, type, data);
	}

	/** A copy at most THUMB pixels wide and high where javax.imageio decodes it, else the same bytes. */
	static byte[] scaled(byte[] data, String ext) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image == null) {
				return data;
			}
			double f = Math.min(1.0, (double) THUMB / Math.max(image.getWidth(), image.getHeight()));
			int w = Math.max(1, (int) Math.round(image.getWidth() * f));
			int h = Math.max(1, (int) Math.round(image.getHeight() * f));
			boolean jpeg = ext.equals("jpg") || ext.equals("jpeg");
			BufferedImage small = new BufferedImage(w, h,
					jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = small.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, w, h, Color.WHITE, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			return ImageIO.write(small, jpeg ? "jpg" : ext, out) ? out.toByteArray() : data;
		} catch (IOException e) {
			return data;
		}
	}

	/** A plain JPEG frame of one colour. */
	static byte[] frame(int w, int h, Color color) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
