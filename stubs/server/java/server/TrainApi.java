// Stand-in backend: training agencies, courses, bookings and their ratings (og/*; modular_isopen.php is in UserApi),
// the course and agency pages (index/og/oginfo.php) and the course pictures.
package server;

import static server.Backend.map;
import static server.Backend.ok;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class TrainApi {
	/** bookings per page of search_user_book_list.php; pending bookings one user may hold (submit_book.php 15) */
	static final int PAGE = 5, PENDING_MAX = 3;

	static void add(Map<String, Backend.Api> m) {
		m.put("api/og/isopen.php", (r, s) -> known(r, s) ? ok(1, "isopen", s.ogCities.containsKey(r.get("province")) ? 1 : 0) : ok(13));
		m.put("api/og/citylist.php", (r, s) -> {
			List<String> c = s.ogCities.get(r.get("province"));
			return !known(r, s) ? ok(13) : c == null ? ok(14) : ok(1, "arr", c);
		});
		m.put("api/og/oglist.php", (r, s) -> list(r, s,
				c -> s.ogAgencies.get(c.ogid).city.equals(r.get("city")) && String.valueOf(c.type).equals(r.get("class"))));
		m.put("api/og/search_og.php", (r, s) -> {
			String q = r.get("str").trim();
			return list(r, s, c -> !q.isEmpty() && (c.name.contains(q) || s.ogAgencies.get(c.ogid).name.contains(q)));
		});
		m.put("api/og/ogcinfo.php", (r, s) -> {
			String id = r.get("ogcid");
			Store.OgCourse c = s.ogCourses.get(id);
			if (!known(r, s) || c == null)
				return ok(known(r, s) ? 0 : 13);
			Store.Agency a = s.ogAgencies.get(c.ogid);
			float[] g = grade(s, id);
			return ok(1, "arr", Collections.singletonList(map("name", c.name, "booktot", booked(s, id), "picture", c.picture, "summary", c.summary,
					"ogid", c.ogid, "ogname", a.name, "ogadd", a.address, "ogphone", a.phone, "notice", c.notice, "grade", g[0], "count", (int) g[1])));
		});
		m.put("api/og/levellist.php", (r, s) -> {
			if (!known(r, s))
				return ok(13);
			return ok(1, "arr", s.ogBookings.values().stream().filter(b -> b.grade_state == 1 && b.ogcid.equals(r.get("ogcid")))
					.sorted((x, y) -> y.rated.compareTo(x.rated))
					.map(b -> map("username", s.users.get(b.user).nickname, "grade", Float.parseFloat(b.grade), "context", b.context, "time", b.rated))
					.collect(Collectors.toList()));
		});
		m.put("api/og/isbook.php", (r, s) -> {
			String me = s.tokens.get(r.get("token"));
			return me == null ? ok(13) : ok(1, "isbook", mine(s, me, r.get("ogcid")) ? 1 : 0);
		});
		m.put("api/og/submit_book.php", (r, s) -> {
			String me = s.tokens.get(r.get("token")), id = r.get("ogcid");
			if (me == null)
				return ok(13);
			if (!s.ogCourses.containsKey(id) || r.get("name").trim().isEmpty() || r.get("school").trim().isEmpty() || r.get("grade").trim().isEmpty()
					|| !r.get("phone").trim().matches("1\\d{10}") || !r.get("sex").matches("[01]"))
				return ok(16);
			if (mine(s, me, id))
				return ok(14);
			if (s.ogBookings.values().stream().filter(b -> me.equals(b.user) && "0".equals(b.state)).count() >= PENDING_MAX)
				return ok(15);
			Store.Booking b = new Store.Booking();
			b.user = me;
			b.ogcid = id;
			b.time = now();
			b.form = new HashMap<>(r.params);
			b.form.remove("token");
			s.ogBookings.put(String.valueOf(s.ogBookings.keySet().stream().mapToLong(Long::parseLong).max().orElse(0) + 1), b);
			return ok(1);
		});
		m.put("api/og/search_user_book_list.php", (r, s) -> {
			String me = s.tokens.get(r.get("token"));
			if (me == null)
				return ok(13);
			long before = r.get("id").matches("\\d{1,18}") ? Long.parseLong(r.get("id")) : Long.MAX_VALUE;
			List<Map<String, Object>> arr = new ArrayList<>();
			s.ogBookings.entrySet().stream().filter(e -> me.equals(e.getValue().user) && Long.parseLong(e.getKey()) < before)
					.sorted((x, y) -> Long.compare(Long.parseLong(y.getKey()), Long.parseLong(x.getKey()))).limit(PAGE).forEach(e -> {
						Store.Booking b = e.getValue();
						Store.OgCourse c = s.ogCourses.get(b.ogcid);
						arr.add(map("bookid", e.getKey(), "ogcid", b.ogcid, "ogname", s.ogAgencies.get(c.ogid).name, "name", c.name, "picture", c.picture,
								"time", b.time, "state", b.state, "checkinfo", b.checkinfo, "grade", b.grade, "grade_state", b.grade_state,
								"trading_state", b.trading_state, "trading_checkinfo", b.trading_checkinfo, "canceled", 0));
					});
			return ok(1, "arr", arr);
		});
		m.put("api/og/cancel_book.php", (r, s) -> {
			String me = s.tokens.get(r.get("token"));
			Store.Booking b = s.ogBookings.get(r.get("bookid"));
			if (me == null)
				return ok(13);
			if (b == null || !me.equals(b.user) || !"0".equals(b.state))
				return ok(14);
			s.ogBookings.remove(r.get("bookid"));
			return ok(1);
		});
		m.put("api/og/submit_leve.php", (r, s) -> {
			String me = s.tokens.get(r.get("token")), g = r.get("grade");
			Store.Booking b = s.ogBookings.get(r.get("bookid"));
			if (me == null)
				return ok(13);
			if (b == null || !me.equals(b.user) || !"1".equals(b.state))
				return ok(15);
			if (b.grade_state == 1)
				return ok(14);
			if (!g.matches("[0-5](\\.\\d+)?") || Float.parseFloat(g) <= 0 || Float.parseFloat(g) > 5 || r.get("context").trim().isEmpty())
				return ok(16);
			b.grade = g;
			b.context = r.get("context");
			b.grade_state = 1;
			b.rated = now();
			return ok(1);
		});
		m.put("index/og/oginfo.php", (r, s) -> {
			Store.OgCourse c = s.ogCourses.get(r.get("id"));
			if (c == null)
				return null;
			Store.Agency a = s.ogAgencies.get(c.ogid);
			String body = "kcxq".equals(r.get("action")) ? "<h2>" + c.name + "</h2><p>价格: " + c.price + "</p><p>" + c.summary + "</p><p>" + c.notice + "</p>"
					: "<h2>" + a.name + "</h2><p>地址: " + a.address + "</p><p>电话: " + a.phone + "</p><ul>" + s.ogCourses.values().stream()
							.filter(x -> x.ogid.equals(c.ogid)).map(x -> "<li>" + x.name + "</li>").collect(Collectors.joining()) + "</ul>";
			return ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		});
	}

	/** The course pictures and the "province not open" picture. */
	static void files(Store s) {
		for (Store.OgCourse c : s.ogCourses.values())
			if (!c.picture.isEmpty())
				s.files.put("static/ogmanage-pic/" + c.picture, Backend.png(320, 200, c.picture.hashCode() & 0xFFFFFF));
		s.files.put("api/og/error.png", Backend.png(360, 640, 0xD0D0D0));
	}

	/** A user's token or the guest's. */
	private static boolean known(Backend.Req r, Store s) {
		return Store.GUEST.equals(r.get("token")) || s.user(r.get("token")) != null;
	}

	/** Courses matching p, as oglist.php/search_og.php answer them (14: none). */
	private static Object list(Backend.Req r, Store s, Predicate<Store.OgCourse> p) {
		if (!known(r, s))
			return ok(13);
		List<Map<String, Object>> arr = new ArrayList<>();
		s.ogCourses.forEach((id, c) -> {
			if (p.test(c)) {
				Store.Agency a = s.ogAgencies.get(c.ogid);
				arr.add(map("ogcid", id, "name", c.name, "booktot", booked(s, id), "picture", c.picture, "ogid", c.ogid, "ogname", a.name,
						"grade", grade(s, id)[0], "longitude", a.longitude, "latitude", a.latitude, "trading_success_count",
						s.ogBookings.values().stream().filter(b -> b.ogcid.equals(id) && "1".equals(b.state) && b.trading_state == 1).count(), "price", c.price));
			}
		});
		return arr.isEmpty() ? ok(14) : ok(1, "arr", arr);
	}

	/** Bookings of a course that were not rejected. */
	private static long booked(Store s, String ogcid) {
		return s.ogBookings.values().stream().filter(b -> b.ogcid.equals(ogcid) && !"2".equals(b.state)).count();
	}

	/** {average rating to one decimal, number of ratings} */
	private static float[] grade(Store s, String ogcid) {
		float sum = 0;
		int n = 0;
		for (Store.Booking b : s.ogBookings.values())
			if (b.grade_state == 1 && b.ogcid.equals(ogcid)) {
				sum += Float.parseFloat(b.grade);
				n++;
			}
		return new float[] { n == 0 ? 0 : Math.round(sum / n * 10) / 10f, n };
	}

	/** Whether the user holds a booking of the course that was not rejected. */
	private static boolean mine(Store s, String phone, String ogcid) {
		return s.ogBookings.values().stream().anyMatch(b -> phone.equals(b.user) && ogcid.equals(b.ogcid) && !"2".equals(b.state));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
