// Stand-in backend: the university library and the "dream school" subscriptions (school/*.php), and each school's page (index/school/*.php).
package server;

import static server.Backend.map;
import static server.Backend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SchoolApi {
	static void add(Map<String, Backend.Api> m) {
		m.put("api/school/schoollist.php", (r, s) -> {
			if (Store.GUEST.equals(r.get("token")))
				return ok(12);
			List<Integer> mine = mine(r, s);
			if (mine == null)
				return ok(13);
			List<Object> arr = new ArrayList<>();
			for (Store.School c : s.schools)
				if ((c.province + "").equals(r.get("province")) && c.classes.contains(num(r.get("class"))))
					arr.add(academy(c, mine));
			return ok(1, "arr", arr);
		});
		m.put("api/school/getssb.php", (r, s) -> {
			List<Integer> mine = mine(r, s);
			if (mine == null)
				return ok(13);
			List<Object> arr = new ArrayList<>();
			for (Integer id : mine)
				arr.add(academy(school(s, id + ""), mine));
			return ok(1, "arr", arr);
		});
		m.put("api/school/isssb.php", (r, s) -> {
			List<Integer> mine = mine(r, s);
			return mine == null ? ok(13) : ok(1, "isssb", mine.contains(num(r.get("id"))) ? "1" : "0");
		});
		m.put("api/school/setssb.php", (r, s) -> {
			List<Integer> mine = mine(r, s);
			if (mine == null)
				return ok(13);
			if (school(s, r.get("id")) == null)
				return ok(16);
			if (mine.contains(num(r.get("id"))))
				return ok(14);
			mine.add(num(r.get("id")));
			return ok(1);
		});
		m.put("api/school/cancelssb.php", (r, s) -> {
			List<Integer> mine = mine(r, s);
			return mine == null ? ok(13) : ok(mine.remove(num(r.get("id"))) ? 1 : 14);
		});
		Backend.Api page = (r, s) -> {
			Store.School c = school(s, r.get("id"));
			return c == null ? null : Backend.page(c.name, "<img src=\"/static/school-pic/" + c.picture + "\" width=\"100%\"><p>" + c.summary + "</p>");
		};
		m.put("index/school/index.php", page);
		m.put("index/school/share.php", page);
	}

	/** The subscribed school ids of the token's user, or null (also for the guest). */
	private static List<Integer> mine(Backend.Req r, Store s) {
		String phone = s.tokens.get(r.get("token"));
		return phone == null ? null : s.ssb.computeIfAbsent(phone, k -> new ArrayList<>());
	}

	private static Integer num(String v) {
		try {
			return Integer.valueOf(v);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Store.School school(Store s, String id) {
		for (Store.School c : s.schools)
			if ((c.schoolid + "").equals(id))
				return c;
		return null;
	}

	/** Academy as the app reads it; ids and isssb as strings. */
	private static Map<String, Object> academy(Store.School c, List<Integer> mine) {
		return map("schoolid", c.schoolid + "", "name", c.name, "summary", c.summary, "picture", c.picture, "isssb", mine.contains(c.schoolid) ? "1" : "0");
	}
}
