// Stand-in backend: start-up, module switches, login/register/password and SMS calls (LoginActivity, SplashActivity, TabActivity),
// the profile and its changes (MeActivity).
package server;

import static server.Backend.md5;
import static server.Backend.ok;

import java.util.Map;

class UserApi {
	static void add(Map<String, Backend.Api> m) {
		m.put("api/start/start.php", (r, s) -> ok(s.splash));
		// 13 also carries an (empty) arr: TabActivity parses arr before it reads ok
		m.put("api/og/modular_isopen.php", (r, s) -> s.user(r.get("token")) == null && !Store.GUEST.equals(r.get("token"))
				? ok(13, "arr", new Object[0]) : ok(1, "arr", s.modules));
		m.put("api/user/verifytoken.php", (r, s) -> {
			String c = Long.toHexString(s.random.nextLong());
			s.challenges.put(r.get("userphone"), c);
			return ok(1, "token", c);
		});
		m.put("api/user/verifyphone.php", (r, s) -> sms(r, s, true));
		m.put("api/user/verifyphone_forget.php", (r, s) -> sms(r, s, false));
		m.put("api/user/register1011.php", (r, s) -> {
			String phone = r.get("userphone");
			if (s.users.containsKey(phone))
				return ok(11);
			int code = code(r, s);
			if (code != 1)
				return ok(code);
			Store.User u = new Store.User();
			u.userpass = r.get("userpass");
			u.nickname = "艺考生" + phone.substring(phone.length() - 4);
			u.picture = "default.png";
			u.sex = 2;
			u.province = u.clazz = -1;
			s.head(u.picture);
			s.users.put(phone, u);
			return ok(1);
		});
		m.put("api/user/forget1011.php", (r, s) -> {
			Store.User u = s.users.get(r.get("userphone"));
			if (u == null)
				return ok(13);
			int code = code(r, s);
			if (code == 1)
				u.userpass = r.get("userpass");
			return ok(code);
		});
		m.put("api/user/login.php", (r, s) -> {
			Store.User u = s.users.get(r.get("userphone"));
			if (u == null || !u.userpass.equals(r.get("userpass")) || !key(r))
				return ok(13);
			return ok(u.logins++ == 0 ? 2 : 1, "token", s.token(r.get("userphone")));
		});
		m.put("api/user/device.php", (r, s) -> {
			Store.User u = s.user(r.get("token"));
			if (u == null)
				return ok(13);
			u.device = r.get("device");
			return ok(1);
		});
		m.put("api/user/autologin.php", (r, s) -> ok(s.user(r.get("token")) == null ? 13 : 1));
		m.put("api/user/getinfo.php", (r, s) -> {
			Store.User u = s.user(r.get("token"));
			return u == null ? ok(13) : ok(1, "nickname", u.nickname, "sex", u.sex, "province", u.province, "picture", u.picture, "class", u.clazz);
		});
		// the uploaded headpic becomes the user's picture: static/user-headpic/<name> and its thumbnail r-<name>
		m.put("api/user/upload_headpic.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token"));
			Backend.Part f = r.files.get("headpic");
			if (phone == null || f == null)
				return ok(phone == null ? 13 : 14);
			Store.User u = s.users.get(phone);
			u.picture = phone + "-" + s.nextId() + ".png";
			s.files.put("static/user-headpic/" + u.picture, f.data);
			s.files.put("static/user-headpic/r-" + u.picture, SquareApi.thumb(f.data));
			return ok(1);
		});
		// 14: an empty nickname, or sex (0 女, 1 男, 2 unset), province (0-33) or class (0-5) out of range (-1 unset)
		m.put("api/user/update_info.php", (r, s) -> {
			Store.User u = s.user(r.get("token"));
			if (u == null)
				return ok(13);
			String nickname = r.get("nickname").trim();
			if (nickname.isEmpty() || !in(r.get("sex"), 0, 2) || !in(r.get("province"), -1, 33) || !in(r.get("class"), -1, 5))
				return ok(14);
			u.nickname = nickname;
			u.sex = Integer.parseInt(r.get("sex"));
			u.province = Integer.parseInt(r.get("province"));
			u.clazz = Integer.parseInt(r.get("class"));
			return ok(1);
		});
	}

	/** verifyphone(_forget): key = UPPER(md5(phone[0,5) + challenge + phone[5,11) + salt)); 11 = registered (register) / unknown (forget). */
	private static Object sms(Backend.Req r, Store s, boolean register) {
		String phone = r.get("userphone"), c = s.challenges.remove(phone);
		if (phone.length() != 11 || c == null || !md5(phone.substring(0, 5) + c + phone.substring(5, 11) + "VERIFY_SALT_PLACEHOLDER").equals(r.get("key")))
			return ok(14);
		if (s.users.containsKey(phone) == register)
			return ok(11);
		s.sendSms(phone);
		return ok(1);
	}

	/** Checks key and SMS code of register1011/forget1011: 1 good (code used up), 14 wrong, 15 expired, 16 bad key. */
	private static int code(Backend.Req r, Store s) {
		if (!key(r))
			return 16;
		Store.Sms m = s.sms.get(r.get("userphone"));
		if (m == null || !m.code.equals(r.get("code")))
			return 14;
		if (m.expires < System.currentTimeMillis())
			return 15;
		s.sms.remove(r.get("userphone"));
		return 1;
	}

	private static boolean in(String v, int lo, int hi) {
		return v.matches("-?\\d{1,3}") && Integer.parseInt(v) >= lo && Integer.parseInt(v) <= hi;
	}

	/** key = UPPER(md5(phone + ".PASS_SALT_PLACEHOLDER." + userpass)) */
	private static boolean key(Backend.Req r) {
		return md5(r.get("userphone") + ".PASS_SALT_PLACEHOLDER." + r.get("userpass")).equals(r.get("key"));
	}
}
