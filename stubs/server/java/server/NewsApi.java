// Stand-in backend: the news calls (topic lists, article info, favourites) and the pages they show: articles
// /static/yknews/<id>.html (night: <id>-n.html), pmd items /index/news/pmd.php?id=, covers and thumbnails.
package server;

import static server.Backend.map;
import static server.Backend.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class NewsApi {
	static final int PAGE = 5;

	static void add(Map<String, Backend.Api> m) {
		// bare array: a page of the class (or of all for "0"), older than id unless id is -1
		m.put("api/news/newslist1004.php", (r, s) -> {
			int before = Integer.parseInt(r.get("id"));
			List<Store.News> out = new ArrayList<>();
			for (int i = s.news.size() - 1; i >= 0 && out.size() < PAGE; i--) {
				Store.News n = s.news.get(i);
				if ((before < 0 || n.newsid < before) && (r.get("classid").equals("0") || r.get("classid").equals(n.classid)))
					out.add(n);
			}
			return out;
		});
		m.put("api/news/getinfo.php", (r, s) -> {
			Store.News n = find(s.news, r.get("id"));
			return n == null ? ok(14) : ok(1, "title", n.title, "picture", n.picture);
		});
		m.put("api/news/iscollection.php", (r, s) -> collect(r, s, 0));
		m.put("api/news/setcollection.php", (r, s) -> collect(r, s, 1));
		m.put("api/news/cancelcollection.php", (r, s) -> collect(r, s, 2));
		m.put("api/news/getcollection.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token"));
			if (phone == null)
				return ok(13);
			List<Object> arr = new ArrayList<>();
			for (String k : s.collections.getOrDefault(phone, new ArrayList<>())) {
				String[] c = k.split(":");
				Store.News n = find(c[0].equals("1") ? s.pmds : s.news, c[1]);
				if (n != null)
					arr.add(0, map("newsid", n.newsid, "type", Integer.parseInt(c[0]), "title", n.title, "summary", n.summary, "picture", n.picture));
			}
			return ok(1, "arr", arr);
		});
		m.put("index/news/pmd.php", (r, s) -> {
			Store.News n = find(s.pmds, r.get("id"));
			return n == null ? null : html(n, false);
		});
	}

	/** iscollection (0), setcollection (1: 14 when already in), cancelcollection (2: 14 when not in) */
	private static Object collect(Backend.Req r, Store s, int act) {
		String phone = s.tokens.get(r.get("token"));
		if (phone == null)
			return ok(13);
		List<String> l = s.collections.computeIfAbsent(phone, k -> new ArrayList<>());
		String key = r.get("class") + ":" + r.get("id");
		if (act == 0)
			return ok(1, "isset", l.contains(key) ? 1 : 0);
		if (act == 2)
			return ok(l.remove(key) ? 1 : 14);
		if (l.contains(key))
			return ok(14);
		l.add(key);
		return ok(1);
	}

	private static Store.News find(List<Store.News> l, String id) {
		for (Store.News n : l)
			if (String.valueOf(n.newsid).equals(id))
				return n;
		return null;
	}

	/** The seeded articles' pages, the topic covers (news-pic/class<classid>.png) and the thumbnails (news-tpic). */
	static void files(Store s) {
		List<Store.News> all = new ArrayList<>(s.news);
		all.addAll(s.pmds);
		for (Store.News n : all) {
			if (!n.picture.isEmpty())
				s.files.put("static/news-tpic/" + n.picture, Backend.png(160, 120, n.picture.hashCode() & 0xFFFFFF));
			if (n.classid == null)
				continue;
			s.files.put("static/news-pic/class" + n.classid + ".png", Backend.png(240, 320, n.classid.hashCode() * 0x2F6B3 & 0xFFFFFF));
			s.files.put("static/yknews/" + n.newsid + ".html", html(n, false));
			s.files.put("static/yknews/" + n.newsid + "-n.html", html(n, true));
		}
	}

	private static byte[] html(Store.News n, boolean night) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n.title + "</title></head><body style=\""
				+ (night ? "background:#1e1e1e;color:#bbb" : "background:#fff;color:#333") + "\"><h2>" + n.title + "</h2><p>"
				+ n.summary + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
