// Stand-in backend: my consultations (我的解惑): current and past questions, direct chats and paid phone consultations, and private teachers.
package server;

import static server.Backend.map;
import static server.Backend.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

class MyJiehuoApi {
	/** finished: closed "2", rated "4", to rate "5", thanked "6", rejected "-1" (a phone order: called "4"/"5", rated "6") */
	private static final List<String> PAST = Arrays.asList("2", "4", "5", "6", "-1");

	static void add(Map<String, Backend.Api> m) {
		m.put("api/disabuse/ongoing_problem_list.php", (r, s) -> list(r, s, false));
		m.put("api/disabuse/history_problem_list.php", (r, s) -> list(r, s, true));
		m.put("api/disabuse/pt_list.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token"));
			if (phone == null)
				return ok(13);
			List<Object> list = new ArrayList<>();
			for (Store.Pt p : s.pts)
				if (p.user.equals(phone)) {
					Store.Teacher t = s.teachers.get(p.tid);
					String status = p.status.equals("3") && p.end_time.compareTo(TeacherApi.today()) < 0 ? "5" : p.status;
					list.add(0, map("id", p.id, "tid", t.tid, "name", t.name, "sog", t.sog, "picture", t.picture, "groupid", p.groupid,
							"status", status, "end_time", p.end_time));
				}
			return ok(1, "data", list);
		});
	}

	/** The user's rows (JHListBean), newest first: questions (textType "1"), direct chats ("2"), paid phone orders. */
	private static Object list(Backend.Req r, Store s, boolean past) {
		String phone = s.tokens.get(r.get("token"));
		if (phone == null)
			return ok(13);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map.Entry<String, Store.Problem> e : s.problems.entrySet()) {
			Store.Problem p = e.getValue();
			if (p.phone.equals(phone) && PAST.contains(p.status) == past)
				list.add(map("type", "text", "textType", "1", "pid", e.getKey(), "tid", p.tid, "groupid", p.groupid, "title", p.title,
						"status", p.status, "expenses", "免费", "time", p.time));
		}
		for (Store.Direct d : s.directs)
			if (d.user.equals(phone) && PAST.contains(d.status) == past)
				list.add(map("type", "text", "textType", "2", "pid", d.pid, "tid", d.tid, "groupid", d.groupid,
						"title", "定向解惑：" + s.teachers.get(d.tid).name + "老师", "status", d.status, "expenses", d.fee == null ? "免费" : d.fee,
						"time", time(d.time)));
		for (Store.Order o : s.orders)
			if (o.paid && o.type.equals("phone") && o.user.equals(phone) && PAST.contains(o.status) == past)
				list.add(map("type", "phone", "id", o.id, "tid", o.tid, "teacher_name", s.teachers.get(o.tid).name, "call_time", o.quantity,
						"phone", o.answer_phone, "status", o.status, "expenses", o.amount + "元", "time", time(o.time)));
		list.sort((a, b) -> ((String) b.get("time")).compareTo((String) a.get("time")));
		return ok(1, "data", list);
	}

	private static String time(String epoch) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(epoch) * 1000));
	}
}
