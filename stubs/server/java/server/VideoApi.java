// Stand-in backend: video course calls, and the video cloud's file info and files (for the polyvsdk stand-in): /polyv/<vid>.json, /polyv/<vid>.mp4.
package server;

import static server.Backend.map;
import static server.Backend.ok;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

class VideoApi {
	static void add(Map<String, Backend.Api> m) {
		m.put("api/video/isopen.php", (r, s) -> ok(s.videoOpen));
		m.put("polyv/", (r, s) -> {
			String name = r.path.substring(6), vid = name.substring(0, Math.max(0, name.lastIndexOf('.')));
			Store.Video v = s.videos.get(vid);
			if (v == null)
				return null;
			if (name.endsWith(".json"))
				return Collections.singletonList(map("vid", vid, "duration", v.duration, "filesize1", v.size));
			if (!name.endsWith(".mp4"))
				return null;
			byte[] b = new byte[v.size];
			Arrays.fill(b, (byte) vid.hashCode());
			return b;
		});
	}
}
