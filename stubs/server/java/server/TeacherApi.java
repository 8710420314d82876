// Stand-in backend: the Jiehuo teacher calls (find, profile, reviews, works, entitlement, paid services opened, ratings); answers {ok, data}.
package server;

import static server.Backend.map;
import static server.Backend.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class TeacherApi {
	static void add(Map<String, Backend.Api> m) {
		m.put("api/disabuse/city_teacher_list.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token"));
			if (phone == null)
				return ok(11);
			List<Object> list = new ArrayList<>();
			for (Store.Teacher t : s.teachers.values())
				if (t.province.equals(r.get("city")))
					list.add(bean(s, phone, t));
			return ok(1, "data", list);
		});
		m.put("api/disabuse/search.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token")), k = r.get("string").trim().toLowerCase(Locale.ROOT);
			if (phone == null)
				return ok(13);
			List<Object> list = new ArrayList<>();
			for (Store.Teacher t : s.teachers.values())
				if (!k.isEmpty() && (t.name + "\n" + t.sog + "\n" + t.signature).toLowerCase(Locale.ROOT).contains(k))
					list.add(bean(s, phone, t));
			return ok(1, "data", list);
		});
		m.put("api/disabuse/get_teacher_info.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token"));
			Store.Teacher t = s.teachers.get(r.get("tid"));
			if (phone == null || t == null)
				return ok(phone == null ? 13 : 16);
			Map<String, Object> b = bean(s, phone, t);
			List<Store.Review> evs = reviews(s, t.tid);
			List<String> works = new ArrayList<>();
			for (Store.Work w : t.works)
				works.add(w.picture);
			b.put("ev_count", evs.size());
			b.put("ev_three", evs.subList(0, Math.min(3, evs.size())));
			b.put("works", works);
			return ok(1, "data", b);
		});
		m.put("api/disabuse/get_all_ev.php", (r, s) -> s.user(r.get("token")) == null ? ok(13) : ok(1, "data", reviews(s, r.get("tid"))));
		m.put("api/disabuse/get_works_info.php", (r, s) -> {
			Store.Teacher t = s.teachers.get(r.get("tid"));
			return s.user(r.get("token")) == null ? ok(13) : ok(1, "data", t == null ? Collections.emptyList() : t.works);
		});
		m.put("api/disabuse/has_qualification.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token")), type = r.get("type"), tid = r.get("tid");
			if (phone == null)
				return ok(13);
			boolean may = order(s, phone, type, tid) != null || type.equals("text") && free(s, phone, tid)
					|| !type.equals("pt") && pt(s, phone, tid) != null;
			return ok(1, "data", may ? "1" : "0");
		});
		m.put("api/disabuse/PaymentInstructions.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token")), type = r.get("type");
			if (phone == null)
				return ok(13);
			if (!s.payInstructions.containsKey(type) || !s.teachers.containsKey(r.get("id")))
				return ok(16);
			Store.Pt p = pt(s, phone, r.get("id"));
			return ok(1, "data", map("instructions", s.payInstructions.get(type), "EndDate", type.equals("pt") && p != null ? p.end_time : today()));
		});
		m.put("api/disabuse/phone_pt_info.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token")), type = r.get("type"), tid = r.get("tid");
			if (phone == null)
				return ok(13);
			if (type.equals("phone")) {
				for (Store.Order o : s.orders)
					if (o.paid && o.user.equals(phone) && o.type.equals("phone") && o.id.equals(r.get("id"))) {
						Store.Teacher t = s.teachers.get(o.tid);
						return ok(1, "data", map("teacher_name", t.name, "TeacherPicture", t.picture, "user_answer_phone", o.answer_phone,
								"UnitCost", t.kt_type_phone + "元/分钟", "call_time", o.quantity, "expenses", o.amount + "元",
								"instructions", s.payInstructions.get("phone"), "tid", t.tid));
					}
				return ok(16);
			}
			if (!s.teachers.containsKey(tid) || !type.equals("text") && !type.equals("pt"))
				return ok(16);
			if (type.equals("text") && direct(s, phone, tid) != null)
				return ok(29);
			Store.Order o = order(s, phone, type, tid);
			Store.Pt p = pt(s, phone, tid);
			if (o == null)
				return ok(type.equals("pt") && p != null ? 28 : 35);
			o.used = true;
			if (type.equals("text")) {
				Store.Direct d = open(s, phone, tid);
				d.fee = o.amount + "元";
				return ok(1, "data", map("groupid", d.groupid));
			}
			if (p == null) {
				p = new Store.Pt();
				p.id = s.nextId();
				p.user = phone;
				p.tid = tid;
				p.groupid = "pt" + p.id;
				p.status = "3";
				p.end_time = today();
				s.pts.add(p);
			}
			p.end_time = month(p.end_time, Integer.parseInt(o.quantity));
			return ok(1, "data", map("groupid", p.groupid));
		});
		m.put("api/disabuse/teacher_ev.php", (r, s) -> {
			Store.User u = s.user(r.get("token"));
			if (u == null)
				return ok(13);
			if (!r.params.containsKey("tid"))
				return ok(1, "data", s.evLabels);
			int main = s.evLabels.main_label.indexOf(r.get("main_label"));
			Store.Teacher t = s.teachers.get(r.get("tid"));
			List<String> vice = new ArrayList<>();
			for (String v : r.get("vice_label").split(","))
				if (!v.isEmpty())
					vice.add(v);
			if (main < 0 || t == null || !s.evLabels.vice_label.get(main).containsAll(vice))
				return ok(16);
			String phone = s.tokens.get(r.get("token")), pid = r.get("pid");
			// the rated service: a direct problem (pid, or "-1": the latest with this teacher) or a paid phone order (pid = order id)
			Store.Direct d = null;
			for (Store.Direct x : s.directs)
				if (x.user.equals(phone) && x.tid.equals(t.tid) && (x.pid.equals(pid) || pid.equals("-1")))
					d = x;
			Store.Order o = null;
			for (Store.Order x : s.orders)
				if (x.paid && x.user.equals(phone) && x.type.equals("phone") && x.id.equals(pid))
					o = x;
			// or a question of mine this teacher took (pid), or my ended private-teacher subscription (pid = its id)
			Store.Problem q = s.problems.get(pid);
			if (q != null && !(q.phone.equals(phone) && t.tid.equals(q.tid)))
				q = null;
			Store.Pt p = null;
			for (Store.Pt x : s.pts)
				if (x.user.equals(phone) && x.id.equals(pid))
					p = x;
			if (d != null && !d.status.equals("3") || o != null && o.status.equals("6") || q != null && !q.status.matches("[135]")
					|| p != null && (p.status.equals("4") || p.end_time.compareTo(today()) >= 0))
				return ok(14);
			if (d != null)
				d.status = "4";
			if (o != null)
				o.status = "6";
			if (q != null)
				q.status = "4";
			if (p != null)
				p.status = "4";
			Store.Review e = new Store.Review();
			e.tid = t.tid;
			e.user_name = u.nickname;
			e.main_label = r.get("main_label");
			e.vice_label = vice;
			e.content = r.get("content");
			s.reviews.add(e);
			return ok(1, "data", "");
		});
	}

	/** A teacher as JiehuoTeacherBean; the picture-and-text slot reads "-1" while this user holds a free chance with the teacher. */
	static Map<String, Object> bean(Store s, String phone, Store.Teacher t) {
		return map("tid", t.tid, "name", t.name, "picture", t.picture, "signature", t.signature, "sog", t.sog,
				"kt_type_text", !t.kt_type_text.equals("0") && free(s, phone, t.tid) ? "-1" : t.kt_type_text, "kt_type_phone", t.kt_type_phone,
				"kt_type_pt", t.kt_type_pt);
	}

	/** A teacher's reviews, newest first. */
	static List<Store.Review> reviews(Store s, String tid) {
		List<Store.Review> list = new ArrayList<>();
		for (Store.Review e : s.reviews)
			if (e.tid.equals(tid))
				list.add(0, e);
		return list;
	}

	static boolean free(Store s, String phone, String tid) {
		List<String> f = s.freeChances.get(phone);
		return f != null && f.contains(tid);
	}

	/** The user's paid order of this type with this teacher not yet used, or null. */
	static Store.Order order(Store s, String phone, String type, String tid) {
		for (Store.Order o : s.orders)
			if (o.paid && !o.used && o.user.equals(phone) && o.type.equals(type) && o.tid.equals(tid))
				return o;
		return null;
	}

	/** The user's private-teacher subscription with this teacher still running, or null. */
	static Store.Pt pt(Store s, String phone, String tid) {
		for (Store.Pt p : s.pts)
			if (p.user.equals(phone) && p.tid.equals(tid) && p.end_time.compareTo(today()) >= 0)
				return p;
		return null;
	}

	/** The user's open direct problem with this teacher, or null. */
	static Store.Direct direct(Store s, String phone, String tid) {
		for (Store.Direct d : s.directs)
			if (d.user.equals(phone) && d.tid.equals(tid) && d.status.equals("3"))
				return d;
		return null;
	}

	/** Opens a direct picture-and-text problem with a teacher and its chat group. */
	static Store.Direct open(Store s, String phone, String tid) {
		Store.Direct d = new Store.Direct();
		d.pid = s.nextId();
		d.user = phone;
		d.tid = tid;
		d.groupid = "jh" + d.pid;
		d.status = "3";
		d.time = String.valueOf(System.currentTimeMillis() / 1000);
		s.directs.add(d);
		return d;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
	}

	static String month(String date, int months) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		c.setTime(f.parse(date));
		c.add(Calendar.MONTH, months);
		return f.format(c.getTime());
	}
}
