// Stand-in backend: video course calls, and the video cloud's file info and files (for the polyvsdk stand-in): /polyv/<vid>.json, /polyv/<vid>.mp4.
package server;

import static server.Backend.map;
import static server.Backend.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class VideoApi {
	static void add(Map<String, Backend.Api> m) {
		m.put("api/video/isopen.php", (r, s) -> ok(s.videoOpen));
		m.put("api/og/post_culture.png", (r, s) -> Backend.png(360, 480, 0x6FA8DC));
		m.put("api/og/post_pro.png", (r, s) -> Backend.png(360, 480, 0x93C47D));
		m.put("api/video/subjectlist.php", (r, s) -> {
			if (!allowed(r, s))
				return ok(13);
			List<Object> arr = new ArrayList<>();
			for (Store.Course c : s.courses)
				if (String.valueOf(c.category).equals(r.get("category")) && String.valueOf(c.course).equals(r.get("course")))
					arr.add(map("sid", c.sid, "title", c.title, "summary", c.summary));
			return ok(1, "arr", arr);
		});
		m.put("api/video/courselist.php", (r, s) -> {
			Store.Course c = course(r, s);
			if (c == null)
				return ok(allowed(r, s) ? 14 : 13);
			List<Object> arr = new ArrayList<>();
			for (String vid : c.lessons) {
				Store.Video v = s.videos.get(vid);
				arr.add(map("vid", vid, "title", v.title, "duration", v.duration));
			}
			return ok(1, "arr", arr);
		});
		m.put("api/video/detail.php", (r, s) -> {
			Store.Course c = course(r, s);
			return c == null ? ok(allowed(r, s) ? 14 : 13) : ok(1, "summary", c.summary, "teacher", c.teacher);
		});
		m.put("polyv/", (r, s) -> {
			String name = r.path.substring(6), vid = name.substring(0, Math.max(0, name.lastIndexOf('.')));
			Store.Video v = s.videos.get(vid);
			if (v == null)
				return null;
			if (name.endsWith(".json"))
				return Collections.singletonList(map("vid", vid, "duration", v.duration, "filesize1", v.size));
			if (!name.endsWith(".mp4"))
				return null;
			// The .mp4 body is v.size copies of one byte, the low byte of vid's hash, so only its
			// length matches the reported filesize1, whereas the real video cloud serves a
			// playable video file.
			byte[] b = new byte[v.size];
			Arrays.fill(b, (byte) vid.hashCode());
			return b;
		});
	}

	/** A user's token or the guest's (courses can be browsed and watched logged out); another token is 13. */
	private static boolean allowed(Backend.Req r, Store s) {
		return s.user(r.get("token")) != null || Store.GUEST.equals(r.get("token"));
	}

	/** The course of sid, for an allowed token; else null. */
	private static Store.Course course(Backend.Req r, Store s) {
		if (allowed(r, s))
			for (Store.Course c : s.courses)
				if (c.sid.equals(r.get("sid")))
					return c;
		return null;
	}
}
