// Stand-in backend: the Jiehuo (disabuse) calls; their answers are {ok, data}.
package server;

import static server.Backend.map;
import static server.Backend.ok;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DisabuseApi {
	static void add(Map<String, Backend.Api> m) {
		// 1: token only -> subjects; 2: title, content, picture_no, type|tid -> {pid, groupid}; 3: multipart upfile + pid -> stored name
		m.put("api/disabuse/problem_project.php", (r, s) -> {
			String me = me(r, s);
			if (me == null)
				return ok(13);
			if (r.files.containsKey("upfile"))
				return upload(r, s, me);
			if (!r.params.containsKey("title"))
				return ok(1, "data", s.subjects);
			String tid = r.params.get("tid"), type = r.params.get("type");
			int n;
			try {
				n = Integer.parseInt(r.get("picture_no"));
			} catch (NumberFormatException e) {
				n = -1;
			}
			if (r.get("title").isEmpty() || r.get("content").isEmpty() || n < 0 || n > 3
					|| (tid == null ? !s.subjects.contains(type) : s.teachers.get(tid) == null))
				return ok(22);
			Store.Problem p = new Store.Problem();
			String pid = String.valueOf(1001 + s.problems.size());
			p.phone = me;
			p.title = r.get("title");
			p.content = r.get("content");
			p.type = tid == null ? type : null;
			p.tid = tid;
			p.status = tid == null ? "0" : "3";
			p.picture_no = n;
			p.groupid = "1460" + pid;
			p.countdown = String.valueOf(System.currentTimeMillis() / 1000);
			p.time = Store.now();
			s.problems.put(pid, p);
			return ok(1, "data", map("pid", pid, "groupid", p.groupid));
		});
		m.put("api/disabuse/problem_im_info.php", (r, s) -> {
			String me = me(r, s);
			if (me == null)
				return ok(13);
			Store.Problem p = s.problems.get(r.get("pid"));
			if (p == null || !p.phone.equals(me))
				return ok(19);
			if ("-1".equals(p.status))
				return ok(22);
			Map<String, Object> d = map("problem", map("title", p.title, "content", p.content, "picture", p.picture,
					"countPicture", String.valueOf(p.picture_no), "status", p.status, "countdown", p.countdown));
			Store.Teacher t = p.tid == null ? null : s.teachers.get(p.tid);
			if (t != null)
				d.putAll(map("tid", t.tid, "teacher_info", map("name", t.name, "sog", t.sog, "picture", t.picture)));
			return ok(1, "data", d);
		});
		m.put("api/disabuse/wait_abandon.php", (r, s) -> {
			String me = me(r, s);
			if (me == null)
				return ok(13);
			Store.Problem p = s.problems.get(r.get("pid"));
			if (p == null || !p.phone.equals(me))
				return ok(19);
			if (r.get("type").equals("wait"))
				p.countdown = String.valueOf(System.currentTimeMillis() / 1000);
			else if (r.get("type").equals("abandon"))
				p.status = "2";
			else
				return ok(16);
			return ok(1, "data", p.status);
		});
		m.put("api/disabuse/info_list.php", (r, s) -> {
			String me = me(r, s);
			if (me == null)
				return ok(13);
			List<Store.Msg> q = s.messages.remove(me);
			return ok(1, "data", q == null ? new ArrayList<>() : q);
		});
	}

	/** The phone of the token's user, or null. */
	private static String me(Backend.Req r, Store s) {
		return s.user(r.get("token")) == null ? null : s.tokens.get(r.get("token"));
	}

	/** Mode 3: one image of a question of mine, up to its picture_no; kept as <pid>-<file name> (and its r- thumbnail). */
	private static Object upload(Backend.Req r, Store s, String me) {
		Store.Problem p = s.problems.get(r.get("pid"));
		if (p == null || !p.phone.equals(me))
			return ok(19);
		if (p.picture.size() >= p.picture_no)
			return ok(22);
		Backend.Part f = r.files.get("upfile");
		String name = r.get("pid") + "-" + new File(f.filename).getName();
		s.files.put("static/disabuse-pic/" + name, f.data);
		s.files.put("static/disabuse-pic/r-" + name, f.data);
		p.picture = new ArrayList<>(p.picture); // copied: answers are written out after the store's lock
		p.picture.add(name);
		return ok(1, "data", name);
	}
}
