// Stand-in for the platform server (messages, complaints, app version and its update file) and for the CMS server
// (ads page and images, article lists, articles). Articles, ads, complaints and the version come from data.json.
package com.teltetec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import static com.teltetec.stub.StubServer.*;

class Cms {

	static void register() {
		routes.put("search_msg", q -> messages(q, null));
		routes.put("search_un_msg", q -> messages(q, false));
		routes.put("search_open_msg", q -> messages(q, true));
		routes.put("search_msg_info", Cms::openMessage);
		routes.put("search_ts_ycl", q -> complaints(q, true));
		routes.put("search_ts_wcl", q -> complaints(q, false));
		routes.put("search_version", q -> data.getAsJsonObject("appVersion"));
		routes.put("cms/c", Cms::articles);
		routes.put("cms/a", Cms::article);
		routes.put("cms/ad", Cms::adPage);
		prefixes.put("cms/img/", Cms::adImage);
	}

	// ===== messages =====

	/** Leaves a message for a user. */
	static void message(int recipient, JsonObject sender, String title, String content) {
		JsonObject m = new JsonObject();
		m.addProperty("title", title);
		m.addProperty("msgContent", content);
		m.addProperty("createTime", now());
		m.add("sender", sender);
		m.addProperty("recipient", recipient);
		m.addProperty("openFlag", false);
		m.addProperty("delMark", 0);
		add("message", m);
	}

	/** userId: the user's messages, newest first; all (open null), unread or read. */
	static Object messages(Req q, Boolean open) {
		return page(where(all("message"), m -> m.get("recipient").getAsInt() == q.i("userId")
				&& (open == null || m.get("openFlag").getAsBoolean() == open)), q);
	}

	/** userId, id: marks the message read and answers it. */
	static Object openMessage(Req q) {
		JsonObject m = get("message", q.i("id"));
		if (m == null || m.get("recipient").getAsInt() != q.i("userId")) {
			return fail("消息不存在");
		}
		m.addProperty("openFlag", true);
		return m;
	}

	// ===== complaints (data file) =====

	/** userId: the user's complaints from the data file, handled (result 1) or not. */
	static Object complaints(Req q, boolean handled) {
		JsonObject u = Accounts.user(q);
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonArray all = data.getAsJsonArray("complaints");
		for (int i = 0; u != null && i < all.size(); i++) {
			JsonObject c = all.get(i).getAsJsonObject();
			boolean mine = str(c, "userPhone").equals(str(u, "phone")) || (c.has("userId") && c.get("userId").getAsInt() == id(u));
			if (mine && (c.get("result").getAsInt() == 1) == handled) {
				JsonObject o = c.deepCopy();
				o.addProperty("id", i + 1);
				o.addProperty("createDate", date(str(c, "createDate")));
				o.remove("userPhone");
				o.remove("userId");
				l.add(o);
			}
		}
		return page(l, q);
	}

	// ===== CMS =====

	static long releasetime(JsonObject a) {
		JsonElement e = a.get("releasetime");
		if (e.getAsJsonPrimitive().isNumber()) {
			return e.getAsLong();
		}
		try {
			return new java.text.SimpleDateFormat(DATE).parse(date(e.getAsString())).getTime();
		} catch (Exception ex) {
			return 0;
		}
	}

	static JsonObject out(JsonObject a) {
		JsonObject o = a.deepCopy();
		o.addProperty("releasetime", releasetime(a));
		return o;
	}

	/** cid, pageNo, pageSize (first page 1): the articles of a column, newest first. */
	static Object articles(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("columnid").getAsInt() == q.i("cid")) {
				l.add(out(a));
			}
		}
		l.sort(Comparator.comparingLong(Cms::releasetime).reversed());
		return page(l, q);
	}

	/** aid: one article {title, releasetime (ms), content (HTML), browses}; counts the read. */
	static Object article(Req q) {
		for (JsonElement e : data.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("articleid").getAsInt() == q.i("aid")) {
				a.addProperty("browses", (a.has("browses") ? a.get("browses").getAsInt() : 0) + 1);
				return out(a);
			}
		}
		return fail("文章不存在");
	}

	/** type=img, cid: an HTML page with the column's ad images (src relative to the CMS base). */
	static Object adPage(Req q) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>ad</title></head><body>\n");
		for (JsonElement e : data.getAsJsonArray("ads")) {
			JsonObject ad = e.getAsJsonObject();
			if (q.p("cid") == null || ad.get("cid").getAsInt() == q.i("cid")) {
				sb.append("<a href=\"").append(str(ad, "link")).append("\"><img src=\"").append(str(ad, "src"))
						.append("\" alt=\"").append(str(ad, "title")).append("\"/></a>\n");
			}
		}
		return sb.append("</body></html>").toString();
	}

	/** cms/img/NAME.png: the ad's image, drawn in its color. */
	static Object adImage(Req q) throws java.io.IOException {
		String src = q.path.replaceFirst("^/+cms/", "");
		for (JsonElement e : data.getAsJsonArray("ads")) {
			JsonObject ad = e.getAsJsonObject();
			if (str(ad, "src").equals(src)) {
				return png(Integer.parseInt(str(ad, "color").replace("#", ""), 16), 64, 32);
			}
		}
		return null;
	}

	/** The update file the app version names, or an uploaded file; null when the path is neither. */
	static H servedFile(String path) {
		try {
			String url = str(data.getAsJsonObject("appVersion"), "url");
			if (path.equals(new URI(url).getPath().replaceFirst("^/+", ""))) {
				return q -> apk();
			}
		} catch (Exception e) {
			// not a URL
		}
		final byte[] f = files.get(path);
		return f == null ? null : q -> f;
	}

	/** A small zip standing for the update package. */
	static byte[] apk() throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		java.util.zip.ZipOutputStream zo = new java.util.zip.ZipOutputStream(bo);
		zo.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
		zo.write(GSON.toJson(data.getAsJsonObject("appVersion")).getBytes(StandardCharsets.UTF_8));
		zo.closeEntry();
		zo.close();
		return bo.toByteArray();
	}

	/** A w*h PNG of one RGB color. */
	static byte[] png(int rgb, int w, int h) throws java.io.IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bo);
		return bo.toByteArray();
	}
}
