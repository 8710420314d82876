// Stand-in backend: paying/pay.php. Makes an unpaid order and answers a charge for the payment SDK stand-in (which never pays);
// freeText spends a free chance and opens a direct problem at once.
package server;

import static server.Backend.map;
import static server.Backend.ok;

import java.util.Map;

class PayApi {
	private static final int[] GIFTS = { 1, 6, 12, 30 };

	static void add(Map<String, Backend.Api> m) {
		m.put("api/paying/pay.php", (r, s) -> {
			String phone = s.tokens.get(r.get("token")), type = r.get("type"), tid = r.get("tid");
			Store.Teacher t = s.teachers.get(tid);
			if (phone == null || t == null)
				return ok(phone == null ? 13 : 16);
			if (type.equals("freeText")) {
				if (TeacherApi.direct(s, phone, tid) != null)
					return ok(29);
				if (t.kt_type_text.equals("0") || !TeacherApi.free(s, phone, tid))
					return ok(35);
				s.freeChances.get(phone).remove(tid);
				return ok(1, "data", map("groupid", TeacherApi.open(s, phone, tid).groupid));
			}
			int qty = type.equals("phone") || type.equals("pt") ? count(r.get("quantity")) : 1, price;
			if (type.equals("gift"))
				price = count(r.get("gift_type")) < 0 || count(r.get("gift_type")) > 3 ? -1 : GIFTS[count(r.get("gift_type"))];
			else
				price = count(type.equals("text") ? t.kt_type_text : type.equals("phone") ? t.kt_type_phone : type.equals("pt") ? t.kt_type_pt : "");
			// the teacher calls this number: 14x numbers are data cards that take no calls
			if (type.equals("phone") && !r.get("answer_phone").matches("1[35789]\\d{9}"))
				return ok(14);
			if (qty < 1 || price < 1 || !r.get("channel").equals("wx"))
				return ok(16);
			Store.Order o = new Store.Order();
			o.id = s.nextId();
			o.user = phone;
			o.type = type;
			o.tid = tid;
			o.quantity = String.valueOf(qty);
			o.amount = qty * price;
			o.answer_phone = r.get("answer_phone");
			o.status = "1";
			o.time = String.valueOf(System.currentTimeMillis() / 1000);
			s.orders.add(o);
			return ok(1, "data", map("id", "ch_" + o.id, "object", "charge", "order_no", o.id, "channel", "wx", "amount", o.amount * 100,
					"currency", "cny", "subject", t.name, "paid", false));
		});
	}

	/** A whole number of at least 0, or -1. */
	private static int count(String v) {
		return v.matches("\\d{1,6}") ? Integer.parseInt(v) : -1;
	}
}
