// Stand-in backend's state, in memory: seeded from stubs/server/data.json (gson reads the public fields), then changed by the calls.
package server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {
	public static final String GUEST = "FEJFAJW123NVdlaiwJFi1239FDJVMSOQWUFV12";
	public static final long SMS_TTL = 10 * 60 * 1000;

	public int splash, videoOpen;
	public List<Module> modules;
	/** subjects of a question (problem_project.php) */
	public List<String> subjects;
	/** by phone */
	public Map<String, User> users;
	/** by vid */
	public Map<String, Video> videos;
	/** news articles by newsid, oldest first (news/*); classid "0" (精选) lists every class */
	public List<News> news;
	/** "pmd" items, the second kind a user may collect (class 1, index/news/pmd.php) */
	public List<News> pmds;
	/** phone -> collected items as "class:id", oldest first */
	public Map<String, List<String>> collections;
	/** square posts by dyid, oldest first (square/*) */
	public List<Post> posts;

	/** token -> phone */
	public final transient Map<String, String> tokens = new HashMap<>();
	/** phone -> challenge of verifytoken.php */
	public final transient Map<String, String> challenges = new HashMap<>();
	/** phone -> SMS code "sent" by verifyphone*.php */
	public final transient Map<String, Sms> sms = new HashMap<>();
	/** static files by path without the leading "/" (and without "/app/" or "/progapp/"), e.g. "static/user-headpic/r-a.png" */
	public final transient Map<String, byte[]> files = new HashMap<>();
	/** square reports: {phone, dyid} */
	public final transient List<String[]> reports = new ArrayList<>();
	/** phone -> time of the last square comment (sq-addcm/sq-cmreply answer 23 within 5 s) */
	public final transient Map<String, Long> commented = new HashMap<>();
	final transient Random random = new Random();

	public static class Module {
		public String name;
		public int state;
	}

	public static class User {
		/** plain password, seed only */
		public String password;
		/** UPPER(md5(password)), as the app sends it */
		public String userpass;
		public String nickname, picture, device;
		public int sex, province;
		@SerializedName("class")
		public int clazz;
		/** logins so far; login.php answers 2 on the first */
		public int logins;
	}

	public static class Sms {
		public String code;
		public long expires;
	}

	public static class Video {
		public String title, duration;
		public int size;
	}

	public static class News {
		public int newsid;
		public String classid, title, summary, picture = "";
	}

	public static class Post {
		/** dyid: a number; phone: the poster; pic: file names under static/square-pic/ (thumbnails "r-" + name) */
		public String dyid, phone, content, dytime;
		public List<String> pic = new ArrayList<>();
		/** phones that liked it */
		public List<String> votes = new ArrayList<>();
		public List<Comment> comments = new ArrayList<>();
	}

	/** cmid: a number; to: the phone replied to (the poster for a plain comment) */
	public static class Comment {
		public String cmid, phone, to, content;
	}

	static Store load() throws Exception {
		Store s;
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)) {
			s = new Gson().fromJson(r, Store.class);
		}
		for (User u : s.users.values()) {
			if (u.userpass == null)
				u.userpass = Backend.md5(u.password);
			s.head(u.picture);
		}
		s.files.put("api/img/start.png", Backend.png(360, 640, 0xE8A0B0));
		NewsApi.files(s);
		SquareApi.files(s);
		return s;
	}

	/** Makes a head image (full and "r-" thumbnail) for a user's picture name. */
	void head(String picture) {
		int c = picture.hashCode() & 0xFFFFFF;
		files.put("static/user-headpic/" + picture, Backend.png(200, 200, c));
		files.put("static/user-headpic/r-" + picture, Backend.png(80, 80, c));
	}

	/** The user of a token, or null (also for the guest token). */
	public User user(String token) {
		String phone = tokens.get(token);
		return phone == null ? null : users.get(phone);
	}

	/** Issues a new token for a phone (login.php; tests may call it to skip the login screen). */
	public String token(String phone) {
		String t = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		tokens.put(t, phone);
		return t;
	}

	/** The SMS gateway stand-in: keeps a 6-digit code for the phone and logs it. */
	void sendSms(String phone) {
		Sms m = new Sms();
		m.code = String.format("%06d", random.nextInt(1000000));
		m.expires = System.currentTimeMillis() + SMS_TTL;
		sms.put(phone, m);
		System.out.println("[server] SMS to " + phone + ": 验证码 " + m.code);
	}
}
