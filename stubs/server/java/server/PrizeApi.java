// Stand-in backend: points, invite codes and the prize draw (prize/*.php), the rules and invite pages (index/prize/*.php),
// and the campaign list (ac/aclist.php) with its pictures.
package server;

import static server.Backend.map;
import static server.Backend.ok;
import static server.Backend.page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PrizeApi {
	/** invite code = userid + CODE; both sides of a used code get BONUS points; wins per page of userprize.php */
	static final int CODE = 54143, BONUS = 80, PAGE = 5;

	static void add(Map<String, Backend.Api> m) {
		m.put("api/prize/prizelist.php", (r, s) -> {
			Store.Account a = account(r, s);
			if (a == null)
				return ok(13);
			List<Object> arr = new ArrayList<>();
			s.prizes.forEach((id, p) -> arr.add(map("prizeid", id, "name", p.name, "context", p.context, "score", p.score)));
			return ok(1, "nowscore", a.score, "state", a.referrer == null ? 0 : 1, "userid", a.userid, "title", s.prizeTitle, "arr", arr);
		});
		m.put("api/prize/setrec.php", (r, s) -> {
			Store.Account a = account(r, s);
			if (a == null)
				return ok(13);
			if (a.referrer != null)
				return ok(15);
			String ref = null;
			for (Map.Entry<String, Store.Account> e : s.accounts.entrySet())
				if (String.valueOf(e.getValue().userid + CODE).equals(r.get("rec").trim()))
					ref = e.getKey();
			if (ref == null)
				return ok(14);
			if (s.accounts.get(ref) == a)
				return ok(16);
			a.referrer = ref;
			a.score += BONUS;
			s.accounts.get(ref).score += BONUS;
			return ok(1);
		});
		m.put("api/prize/goprize.php", (r, s) -> {
			Store.Account a = account(r, s);
			Store.Prize p = s.prizes.get(r.get("prizeid"));
			if (a == null)
				return ok(13);
			if (p == null)
				return ok(16);
			if (a.score < p.score)
				return ok(14);
			a.score -= p.score;
			Store.Draw d = new Store.Draw();
			d.id = String.valueOf(s.draws.stream().mapToLong(x -> Long.parseLong(x.id)).max().orElse(0) + 1);
			d.user = s.tokens.get(r.get("token"));
			d.prizeid = r.get("prizeid");
			d.win = s.random.nextDouble() < p.odds;
			s.draws.add(d);
			return d.win ? ok(1, "result", 1, "back", p.back) : ok(1, "result", 0);
		});
		m.put("api/prize/userprize.php", (r, s) -> {
			String me = s.tokens.get(r.get("token"));
			if (me == null)
				return ok(13);
			long before = r.get("id").matches("\\d{1,18}") ? Long.parseLong(r.get("id")) : Long.MAX_VALUE;
			List<Object> arr = new ArrayList<>();
			for (int i = s.draws.size() - 1; i >= 0 && arr.size() < PAGE; i--) {
				Store.Draw d = s.draws.get(i);
				if (d.win && me.equals(d.user) && Long.parseLong(d.id) < before)
					arr.add(map("id", d.id, "prize", s.prizes.get(d.prizeid).name, "state", d.state));
			}
			return ok(1, "arr", arr);
		});
		m.put("index/prize/secret.php", (r, s) -> page("抽奖规则", "<p>每次抽奖扣除该奖品所需积分，是否中奖由系统随机抽取。</p><p>填写好友的邀请码，你和好友各得"
				+ BONUS + "积分；每人只能填写一次。</p><p>中奖后分享即可查看奖品，工作人员会尽快派奖。</p>"));
		m.put("index/prize/share.php", (r, s) -> r.get("id").matches("\\d{1,9}") ? page(s.prizeTitle, "<p>填写我的邀请码 "
				+ (Integer.parseInt(r.get("id")) + CODE) + "，一起积分抽奖！</p>") : null);
		m.put("api/ac/aclist.php", (r, s) -> Store.GUEST.equals(r.get("token")) || s.user(r.get("token")) != null ? ok(1, "arr", s.campaigns) : ok(13));
	}

	/** The campaign pictures. */
	static void files(Store s) {
		for (Store.Campaign c : s.campaigns)
			if (c.picture != null && !c.picture.isEmpty())
				s.files.put("static/ac-pic/" + c.picture, Backend.png(320, 160, c.picture.hashCode() & 0xFFFFFF));
	}

	/** The token user's points account (a new one, with no points, for a user without one), or null. */
	private static Store.Account account(Backend.Req r, Store s) {
		String me = s.tokens.get(r.get("token"));
		if (me == null || !s.users.containsKey(me))
			return null;
		return s.accounts.computeIfAbsent(me, k -> {
			Store.Account a = new Store.Account();
			a.userid = s.accounts.values().stream().mapToInt(x -> x.userid).max().orElse(0) + 1;
			return a;
		});
	}
}
