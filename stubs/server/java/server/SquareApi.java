// Stand-in backend: the square (广场) calls: the feed, likes, comments and replies, reports, publishing a post and
// uploading its images (kept as /static/square-pic/<name> with an "r-" thumbnail).
package server;

import static server.Backend.map;
import static server.Backend.ok;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

class SquareApi {
	static final int PAGE = 5;

	static void add(Map<String, Backend.Api> m) {
		// newest first, older than dyid when given; 20 when there are none
		m.put("api/square/sq-list.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token"));
			if (phone == null && !Store.GUEST.equals(r.get("token")))
				return ok(13);
			long before = r.get("dyid").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("dyid"));
			List<Object> arr = new ArrayList<>();
			for (int i = s.posts.size() - 1; i >= 0 && arr.size() < PAGE; i--) {
				Store.Post p = s.posts.get(i);
				if (Long.parseLong(p.dyid) < before)
					arr.add(tweet(s, p, phone));
			}
			return arr.isEmpty() ? ok(20) : ok(1, "arr", arr);
		});
		m.put("api/square/sq-vote.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token"));
			Store.Post p = post(s, r.get("dyid"));
			if (phone == null || p == null)
				return ok(phone == null ? 13 : 24);
			if (p.votes.contains(phone))
				return ok(22);
			p.votes.add(phone);
			return ok(1);
		});
		// newest first, older than cmid when given; 20 when the page is empty (no comments, or no more)
		m.put("api/square/sq-cmlist.php", (r, s) -> {
			Store.Post p = post(s, r.get("dyid"));
			if (s.tokens.get(r.get("token")) == null && !Store.GUEST.equals(r.get("token")))
				return ok(13);
			long before = r.get("cmid").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("cmid"));
			List<Object> arr = new ArrayList<>();
			for (int i = p == null ? -1 : p.comments.size() - 1; i >= 0 && arr.size() < PAGE; i--) {
				Store.Comment c = p.comments.get(i);
				if (Long.parseLong(c.cmid) < before)
					arr.add(map("cmid", c.cmid, "musername", s.users.get(c.phone).nickname, "tusername", s.users.get(c.to).nickname,
							"content", c.content));
			}
			return arr.isEmpty() ? ok(20) : ok(1, "arr", arr);
		});
		m.put("api/square/sq-addcm.php", (r, s) -> comment(r, s, null));
		m.put("api/square/sq-cmreply.php", (r, s) -> comment(r, s, r.get("cmid")));
		// 26: reported before by this user
		m.put("api/square/sq-report.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token"));
			if (phone == null || post(s, r.get("dyid")) == null)
				return ok(phone == null ? 13 : 24);
			for (String[] x : s.reports)
				if (x[0].equals(phone) && x[1].equals(r.get("dyid")))
					return ok(26);
			s.reports.add(new String[] { phone, r.get("dyid") });
			return ok(1);
		});
		// act=add: a new post (content) -> its dyid; act=upload: one image (dyupfile) of the user's post dyid
		m.put("api/square/sq-add2.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token"));
			if (phone == null)
				return ok(13);
			if ("upload".equals(r.get("act"))) {
				Store.Post p = post(s, r.get("dyid"));
				Backend.Part f = r.files.get("dyupfile");
				if (p == null || !p.phone.equals(phone) || f == null)
					return ok(14);
				String name = p.dyid + "-" + f.filename;
				s.files.put("static/square-pic/" + name, f.data);
				s.files.put("static/square-pic/r-" + name, thumb(f.data));
				p.pic.add(name);
				return ok(1);
			}
			if (r.get("content").trim().isEmpty())
				return ok(14);
			Store.Post p = new Store.Post();
			p.dyid = String.valueOf(s.posts.isEmpty() ? 1 : Long.parseLong(s.posts.get(s.posts.size() - 1).dyid) + 1);
			p.phone = phone;
			p.content = r.get("content");
			p.dytime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			s.posts.add(p);
			return ok(1, "dyid", p.dyid);
		});
	}

	private static Map<String, Object> tweet(Store s, Store.Post p, String phone) {
		Store.User u = s.users.get(p.phone);
		int replied = 0;
		for (Store.Comment c : p.comments)
			if (c.phone.equals(phone))
				replied = 1;
		return map("dyid", p.dyid, "username", u.nickname, "picture", u.picture, "content", p.content, "pic", p.pic, "dytime", p.dytime,
				"reply_count", p.comments.size(), "vote_count", p.votes.size(), "isVote", p.votes.contains(phone) ? 1 : 0, "isReply", replied);
	}

	/** sq-addcm (cmid null) and sq-cmreply: 23 within 5 s of the user's last comment, 24 on a bad post, comment or content */
	private static Object comment(Backend.Req r, Store s, String cmid) {
		String phone = s.tokens.get(r.get("token"));
		if (phone == null)
			return ok(13);
		Store.Post p = post(s, r.get("dyid"));
		String to = p == null || cmid != null ? null : p.phone;
		long max = 0;
		for (Store.Post x : s.posts)
			for (Store.Comment c : x.comments) {
				max = Math.max(max, Long.parseLong(c.cmid));
				if (x == p && c.cmid.equals(cmid))
					to = c.phone;
			}
		if (to == null || r.get("content").trim().isEmpty())
			return ok(24);
		Long last = s.commented.get(phone);
		if (last != null && System.currentTimeMillis() - last < 5000)
			return ok(23);
		s.commented.put(phone, System.currentTimeMillis());
		Store.Comment c = new Store.Comment();
		c.cmid = String.valueOf(max + 1);
		c.phone = phone;
		c.to = to;
		c.content = r.get("content");
		p.comments.add(c);
		return ok(1);
	}

	private static Store.Post post(Store s, String dyid) {
		for (Store.Post p : s.posts)
			if (p.dyid.equals(dyid))
				return p;
		return null;
	}

	/** A JPEG at most 200 px wide; the data as it is when it is no image. */
	static byte[] thumb(byte[] data) throws IOException {
		BufferedImage in = ImageIO.read(new ByteArrayInputStream(data));
		if (in == null)
			return data;
		int w = Math.min(200, in.getWidth()), h = Math.max(1, in.getHeight() * w / in.getWidth());
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		out.createGraphics().drawImage(in, 0, 0, w, h, null);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(out, "jpg", b);
		return b.toByteArray();
	}

	/** The seeded posts' images and their thumbnails. */
	static void files(Store s) {
		for (Store.Post p : s.posts)
			for (String name : p.pic) {
				int c = name.hashCode() & 0xFFFFFF;
				s.files.put("static/square-pic/" + name, Backend.png(400, 300, c));
				s.files.put("static/square-pic/r-" + name, Backend.png(100, 75, c));
			}
	}
}
