// Stand-in backend's state, in memory: seeded from stubs/server/data.json (gson reads the public fields), then changed by the calls.
package server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
	/** universities (school/schoollist.php) */
	public List<School> schools;
	/** phone -> subscribed school ids, in the order subscribed (setssb/cancelssb/getssb) */
	public Map<String, List<Integer>> ssb;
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
	/** questions by pid */
	public Map<String, Problem> problems;
	/** phone -> messages info_list.php has not delivered yet, newest first */
	public Map<String, List<Msg>> messages;
	/** training area (og/*): province index -> its cities (a province listed here is open); agencies by ogid, courses by ogcid */
	public Map<String, List<String>> ogCities;
	public Map<String, Agency> ogAgencies;
	public Map<String, OgCourse> ogCourses;
	/** by bookid (a number); a rated booking (grade_state 1) is a review of its course */
	public Map<String, Booking> ogBookings;
	/** video courses (subjectlist/courselist/detail.php): category 0 culture, 1 professional; course = tab index */
	public List<Course> courses;
	/** news articles by newsid, oldest first (news/*); classid "0" (精选) lists every class */
	public List<News> news;
	/** "pmd" items, the second kind a user may collect (class 1, index/news/pmd.php) */
	public List<News> pmds;
	/** phone -> collected items as "class:id", oldest first */
	public Map<String, List<String>> collections;
	/** square posts by dyid, oldest first (square/*) */
	public List<Post> posts;
	/** prize area (prize/*): points accounts by phone; prizes by prizeid; draws, oldest first; the share title of prizelist.php */
	public Map<String, Account> accounts;
	public Map<String, Prize> prizes;
	public List<Draw> draws;
	public String prizeTitle;
	/** ac/aclist.php, in the order listed; pictures static/ac-pic/<picture> */
	public List<Campaign> campaigns;

	/** pay.php orders, unpaid until a test sets paid (the payment stand-in never pays) */
	public final transient List<Order> orders = new ArrayList<>();
	/** direct picture-and-text problems with a teacher (pay.php freeText, phone_pt_info.php type=text) */
	public final transient List<Direct> directs = new ArrayList<>();
	/** private-teacher subscriptions (phone_pt_info.php type=pt) */
	public final transient List<Pt> pts = new ArrayList<>();
	private transient int lastId = 5000;
	/** token -> phone */
	public final transient Map<String, String> tokens = new HashMap<>();
	/** paths that got a token or a password over plain HTTP; the app sends both over HTTPS */
	public final transient List<String> cleartext = new ArrayList<>();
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
		/** the paid amount, "40元"; null for a free chance */
		public String fee;
	}

	/** status "3" running (pt_list.php answers "5", to rate, once end_time has passed), "4" rated; end_time yyyy-MM-dd */
	public static class Pt {
		public String id, user, tid, groupid, status, end_time;
	}

	/** A question. status: "0" under review/waiting, "1" waiting (passed review), "3" a teacher on it, "2" closed (given up),
	 *  "4"/"6" finished, "5" to evaluate, "-1" rejected (problem_im_info answers 22). type: the subject, null when asked of tid directly. */
	public static class Problem {
		public String phone, title, content, type, tid, status, groupid, time;
		/** epoch seconds when the wait for a teacher (re)started */
		public String countdown;
		/** images announced at creation; stored names in picture (files static/disabuse-pic/<name>, r-<name>) */
		public int picture_no;
		public List<String> picture = new ArrayList<>();
	}

	/** A message-center message (MsgBean): type system (url) | wait_ev (tid, pid, problem_type) | teacher_add (tid, pid, groupid). */
	public static class Msg {
		public String type, url, tid, pid, problem_type, groupid, title, content, time;
	}

	public static class Sms {
		public String code;
		public long expires;
	}

	public static class Video {
		public String title, duration;
		public int size;
	}

	/** province and classes: indexes of the app's province and type lists (ModelList) */
	public static class School {
		public int schoolid, province;
		public List<Integer> classes;
		public String name, summary, picture;
	}

	public static class Agency {
		public String name, city, address, phone;
		public double longitude, latitude;
	}

	public static class OgCourse {
		public String ogid, name, price, picture, summary, notice;
		/** category: index of ModelList's type list */
		@SerializedName("class")
		public int type;
	}

	public static class Booking {
		/** the booker's phone; state "0" pending, "1" approved, "2" rejected (set by the agency, not the app) */
		public String user, ogcid, time, state = "0", checkinfo = "", grade = "0", context, rated, trading_checkinfo = "";
		public int grade_state, trading_state;
		/** the form of submit_book.php */
		public Map<String, String> form;
	}

	public static class Course {
		public String sid, title, teacher, summary;
		public int category, course;
		/** vids of the lessons, in order */
		public List<String> lessons;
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

	/** referrer: the phone whose invite code the user entered (setrec.php), null until then */
	public static class Account {
		public int userid, score;
		public String referrer;
	}

	/** odds: the chance that one draw wins (0..1; tests may set 0 or 1); back: the text shown after a win */
	public static class Prize {
		public String name, context, back;
		public int score;
		public double odds;
	}

	/** one draw of goprize.php; a win is a prize record of userprize.php, state "0" not delivered, "1" delivered */
	public static class Draw {
		public String id, user, prizeid, state = "0";
		public boolean win;
	}

	public static class Campaign {
		public String title, summary, picture, url, time;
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
		for (School c : s.schools)
			s.files.put("static/school-pic/" + c.picture, Backend.png(160, 120, c.picture.hashCode() & 0xFFFFFF));
		s.files.put("api/img/start.png", Backend.png(360, 640, 0xE8A0B0));
		for (Map.Entry<String, Teacher> e : s.teachers.entrySet()) {
			e.getValue().tid = e.getKey();
			s.teacherPic(e.getValue().picture);
			for (Work w : e.getValue().works)
				s.teacherPic(w.picture);
		}
		for (Problem p : s.problems.values())
			for (String n : p.picture)
				s.image("static/disabuse-pic/", n);
		for (List<Msg> q : s.messages.values())
			for (Msg m : q)
				if (m.url != null)
					s.files.put(m.url.substring(1), Backend.page(m.title, "<p>" + m.content + "</p>"));
		TrainApi.files(s);
		NewsApi.files(s);
		SquareApi.files(s);
		PrizeApi.files(s);
		return s;
	}

	/** Makes a head image (full and "r-" thumbnail) for a user's picture name. */
	void head(String picture) {
		int c = picture.hashCode() & 0xFFFFFF;
		files.put("static/user-headpic/" + picture, Backend.png(200, 200, c));
		files.put("static/user-headpic/r-" + picture, Backend.png(80, 80, c));
	}

	void image(String dir, String name) {
		int c = name.hashCode() & 0xFFFFFF;
		files.put(dir + name, Backend.png(200, 200, c));
		files.put(dir + "r-" + name, Backend.png(80, 80, c));
	}

	/** A teacher takes a waiting question (nothing in the app does this; tests may): status 3, and a teacher_add message to its asker. */
	public void join(String pid, String tid) {
		Problem p = problems.get(pid);
		p.tid = tid;
		p.status = "3";
		Msg m = new Msg();
		m.type = "teacher_add";
		m.tid = tid;
		m.pid = pid;
		m.groupid = p.groupid;
		m.problem_type = "text";
		m.title = teachers.get(tid).name + "老师已加入";
		m.content = p.title;
		m.time = now();
		push(p.phone, m);
	}

	public void push(String phone, Msg m) {
		List<Msg> q = messages.get(phone);
		if (q == null)
			messages.put(phone, q = new ArrayList<>());
		q.add(0, m);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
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
