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
	/** Jiehuo teachers by tid; province is the city name JiehuoFindTeacherActivity sends */
	public Map<String, Teacher> teachers;
	/** reviews of teachers, oldest first (teacher_ev.php adds) */
	public List<Review> reviews;
	/** phone -> tids with which the user holds a free picture-and-text chance (pay.php freeText spends it) */
	public Map<String, List<String>> freeChances;
	/** teacher_ev.php labels: 4 main labels and the sub-tags of each */
	public EvLabels evLabels;
	/** PaymentInstructions.php text by type (phone, pt) */
	public Map<String, String> payInstructions;

	/** token -> phone */
	public final transient Map<String, String> tokens = new HashMap<>();
	/** phone -> challenge of verifytoken.php */
	public final transient Map<String, String> challenges = new HashMap<>();
	/** phone -> SMS code "sent" by verifyphone*.php */
	public final transient Map<String, Sms> sms = new HashMap<>();
	/** static files by path without the leading "/" (and without "/app/" or "/progapp/"), e.g. "static/user-headpic/r-a.png" */
	public final transient Map<String, byte[]> files = new HashMap<>();
	final transient Random random = new Random();
	/** pay.php orders, unpaid until a test sets paid (the payment stand-in never pays) */
	public final transient List<Order> orders = new ArrayList<>();
	/** direct picture-and-text problems with a teacher (pay.php freeText, phone_pt_info.php type=text) */
	public final transient List<Direct> directs = new ArrayList<>();
	/** private-teacher subscriptions (phone_pt_info.php type=pt) */
	public final transient List<Pt> pts = new ArrayList<>();
	private transient int lastId = 1000;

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

	public static class Teacher {
		public String tid, name, picture, signature, sog, kt_type_text, kt_type_phone, kt_type_pt, province;
		public List<Work> works;
	}

	public static class Work {
		public String picture, describe;
	}

	public static class Review {
		public String tid, user_name, main_label, content;
		public List<String> vice_label;
	}

	public static class EvLabels {
		public List<String> main_label;
		public List<List<String>> vice_label;
	}

	/** type text|phone|pt|gift; amount in yuan; status of a phone order: "1" coordinating, "6" rated */
	public static class Order {
		public String id, user, type, tid, quantity, answer_phone, status, time;
		public int amount;
		public boolean paid, used;
	}

	/** status "3" open, "4" rated; time in epoch seconds */
	public static class Direct {
		public String pid, user, tid, groupid, status, time;
	}

	/** status "3" running; end_time yyyy-MM-dd */
	public static class Pt {
		public String id, user, tid, groupid, status, end_time;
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
		for (Map.Entry<String, Teacher> e : s.teachers.entrySet()) {
			e.getValue().tid = e.getKey();
			s.teacherPic(e.getValue().picture);
			for (Work w : e.getValue().works)
				s.teacherPic(w.picture);
		}
		s.files.put("api/img/start.png", Backend.png(360, 640, 0xE8A0B0));
		return s;
	}

	/** Makes a head image (full and "r-" thumbnail) for a user's picture name. */
	void head(String picture) {
		int c = picture.hashCode() & 0xFFFFFF;
		files.put("static/user-headpic/" + picture, Backend.png(200, 200, c));
		files.put("static/user-headpic/r-" + picture, Backend.png(80, 80, c));
	}

	void teacherPic(String picture) {
		int c = picture.hashCode() & 0xFFFFFF;
		files.put("static/teacher-pic/" + picture, Backend.png(240, 320, c));
		files.put("static/teacher-pic/r-" + picture, Backend.png(80, 80, c));
	}

	String nextId() {
		return String.valueOf(++lastId);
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
