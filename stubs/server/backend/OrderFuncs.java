// Stand-in backend, one order (applicant): details (1014), favourites (1010, 1011), the credit reports offered
// (creditreference/isCredit) and the multi-lending report fee (510, 511), usable coupons (1066), the grab (1015) and
// the points exchange (1110) with the points zone list (1109), displacement (1016, 1017), the service agent (1033).
// A grab spends the user's balance (and a coupon), an exchange the user's points; both make the order the user's.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class OrderFuncs {

    private final Server s;

    OrderFuncs(Server s) {
        this.s = s;
        s.funcs.put("1014", c -> withOrder(c, (u, a) -> s.ok(details(u, a))));
        s.funcs.put("1010", c -> withOrder(c, (u, a) -> favourite(u, a, true)));
        s.funcs.put("1011", c -> withOrder(c, (u, a) -> favourite(u, a, false)));
        s.paths.put("/creditreference/isCredit", this::reports);
        s.funcs.put("510", c -> report(c, false));
        s.funcs.put("511", c -> report(c, true));
        s.funcs.put("1066", this::coupons);
        s.funcs.put("1015", c -> withOrder(c, (u, a) -> take(c, u, a, false)));
        s.funcs.put("1110", c -> withOrder(c, (u, a) -> take(c, u, a, true)));
        s.funcs.put("1109", this::integralZone);
        s.funcs.put("1016", c -> {
            JsonObject a = s.applicant(c.param("applyId"));
            return a != null && a.get("status").getAsInt() == 2 ? s.ok(null) : s.fail(1, "此单已经不能被置换了");
        });
        s.funcs.put("1017", c -> withOrder(c, (u, a) -> displace(c, u, a)));
        s.funcs.put("1033", this::serviceAgent);
    }

    interface OrderHandler {
        JsonObject handle(JsonObject user, JsonObject applicant) throws Exception;
    }

    private JsonObject withOrder(Server.Call c, OrderHandler h) throws Exception {
        JsonObject u = s.userById(c.param("userId"));
        if (u == null) return s.fail(2, "用户不存在，请重新登录");
        JsonObject a = s.applicant(c.param("applyId"));
        return a == null ? s.fail(3, "该客户已走丢") : h.handle(u, a);
    }

    /** The price to pay now: the discounted price when the order has a discount rate below 10. */
    static float thisPrice(JsonObject a) {
        float price = a.get("price").getAsFloat();
        return a.has("discountRate") ? price * a.get("discountRate").getAsFloat() / 10 : price;
    }

    static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /** One applicant in full, with what this user has done with it, the price and the prompts to show. */
    JsonObject details(JsonObject u, JsonObject a) {
        JsonObject d = a.deepCopy();
        boolean mine = owns(u, a);
        d.addProperty("isFravorite", u.getAsJsonArray("favourites").contains(a.get("applyId")) ? 1 : 0);
        d.addProperty("iHave", mine ? 1 : 0);
        d.addProperty("phone", mine ? a.get("phone").getAsString() : "");
        d.addProperty("thisPrice", thisPrice(a));
        d.addProperty("disPrice", thisPrice(a));
        d.addProperty("discount", a.has("discountRate") ? 1 : 0);
        d.addProperty("discountRate", a.has("discountRate") ? a.get("discountRate").getAsFloat() : 10);
        d.addProperty("haveVouchers", orderCoupons(u).isEmpty() ? 0 : 1);
        int alert = 0;
        if (!mine && u.get("isCheck").getAsInt() == 0) alert = 1;
        else if (!mine && balance(u).compareTo(new BigDecimal(Float.toString(thisPrice(a)))) < 0) alert = 2;
        d.addProperty("alert_status", alert);
        for (String k : new String[]{"hide_status", "creditSwitchStatus", "creditOrderPriceShow", "creditPrice", "classifyType", "revisePriceStatus"}) {
            d.addProperty(k, intOf(a, k));
        }
        d.addProperty("reason", "");
        d.addProperty("tips", s.text("detailsTips"));
        return d;
    }

    /** Whether the user holds a grab of the applicant that was not refunded. */
    static boolean owns(JsonObject u, JsonObject a) {
        for (JsonElement e : u.getAsJsonArray("grabs")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("applyId").equals(a.get("applyId")) && r.get("refundStatus").getAsInt() != 2) return true;
        }
        return false;
    }

    private JsonObject favourite(JsonObject u, JsonObject a, boolean add) {
        JsonArray list = u.getAsJsonArray("favourites");
        if (list.contains(a.get("applyId")) == add) return s.fail(1, add ? "已收藏" : "未收藏");
        if (add) list.add(a.get("applyId"));
        else list.remove(a.get("applyId"));
        return s.ok(null);
    }

    /** Which credit reports exist for the applicant: multi-lending (where a fee is set), social security, housing fund. */
    private JsonObject reports(Server.Call c) {
        JsonObject a = s.applicant(c.fields.getOrDefault("aid", ""));
        JsonObject o = new JsonObject();
        o.addProperty("success", a != null);
        if (a == null) return o;
        JsonObject r = new JsonObject();
        r.addProperty("multiple", a.has("creditSwitchStatus"));
        r.addProperty("security", intOf(a, "uInsurance") == 2);
        r.addProperty("fund", intOf(a, "houseFund") == 1);
        o.add("attributes", r);
        return o;
    }

    /**
     * 510 asks whether the user bought the multi-lending report (buyStatus 1) or not (0); 511 buys it for creditPrice
     * from the balance: buyStatus 0 bought (or had it), 1 too little balance.
     */
    private JsonObject report(Server.Call c, boolean buy) {
        JsonObject u = s.userById(c.param("userId"));
        if (u == null) return s.fail(2, "用户不存在，请重新登录");
        JsonObject a = s.applicant(c.param("loan_apply_id"));
        if (a == null || !a.has("creditSwitchStatus")) return s.fail(3, "该客户没有多头借贷报告");
        JsonArray bought = u.getAsJsonArray("reports");
        boolean had = bought.contains(a.get("applyId"));
        int status = had ? 1 : 0;
        if (buy) {
            BigDecimal fee = BigDecimal.valueOf(intOf(a, "creditPrice"));
            status = had || spend(u, fee) ? 0 : 1;
            if (!had && status == 0) bought.add(a.get("applyId"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("buyStatus", status);
        return s.ok(r);
    }

    /** The user's coupons, paged: type 1 the ones usable now for an order, otherwise all; valid 2 once expired, whether 1 once used. */
    private JsonObject coupons(Server.Call c) {
        JsonObject u = s.userById(c.param("userId"));
        if (u == null) return s.fail(2, "用户不存在，请重新登录");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : u.getAsJsonArray("coupons")) rows.add(coupon(e.getAsJsonObject()));
        if (c.intParam("type", 2) == 1) rows = orderCoupons(u);
        rows.sort(Comparator.comparing((JsonObject v) -> v.get("expiryDate").getAsString()));
        JsonObject r = MainFuncs.applyList(rows, c);
        r.add("avResult", r.remove("applyList"));
        return s.ok(r);
    }

    private static JsonObject coupon(JsonObject v) {
        JsonObject o = v.deepCopy();
        o.addProperty("valid", v.get("expiryDate").getAsString().compareTo(LocalDate.now().toString()) < 0 ? 2 : 1);
        return o;
    }

    static List<JsonObject> usableCoupons(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : u.getAsJsonArray("coupons")) {
            JsonObject v = coupon(e.getAsJsonObject());
            if (v.get("valid").getAsInt() == 1 && v.get("whether").getAsInt() == 0) list.add(v);
        }
        return list;
    }

    /** The usable coupons an order takes: all but the cash coupons (type 6), which only lower a recharge. */
    static List<JsonObject> orderCoupons(JsonObject u) {
        List<JsonObject> list = usableCoupons(u);
        list.removeIf(v -> v.get("type").getAsInt() == 6);
        return list;
    }

    static BigDecimal balance(JsonObject u) {
        return new BigDecimal(u.get("balance").getAsString());
    }

    /** Takes the amount from the balance if it is there. */
    static boolean spend(JsonObject u, BigDecimal amount) {
        if (balance(u).compareTo(amount) < 0) return false;
        u.addProperty("balance", balance(u).subtract(amount).toPlainString());
        return true;
    }

    /**
     * Grab (1015, balance and optional coupon) or points exchange (1110). Codes: 0 done ("抢单成功" / "兑换成功"),
     * 101 too little balance or points, 103 enough for the order but not the multi-lending fee it brings,
     * 104 refused with the reason (not certified, taken, coupon not usable, not in the points zone). The grab's fee
     * is bought by the client afterwards (511); the exchange takes it in points here, as its dialog announces.
     */
    private JsonObject take(Server.Call c, JsonObject u, JsonObject a, boolean points) {
        if (u.get("isCheck").getAsInt() != 2) return s.fail(104, "请先完成实名认证");
        boolean again = owns(u, a);
        if (a.get("status").getAsInt() != 2 && !again) return s.fail(104, "手慢了，该客户已被抢走");
        BigDecimal cost = new BigDecimal(Float.toString(thisPrice(a)));
        int getType = 1;
        JsonObject coupon = null;
        int fee = intOf(a, "creditSwitchStatus") == 2 && !u.getAsJsonArray("reports").contains(a.get("applyId")) ? intOf(a, "creditPrice") : 0;
        if (points) {
            if (!a.has("integralZone")) return s.fail(104, "该客户不在积分专区");
            int integral = u.get("integral").getAsInt();
            if (integral < cost.intValue()) return s.fail(101, "积分不足");
            if (integral < cost.intValue() + fee) return s.fail(103, "积分不足以支付多头借贷认证费");
            u.addProperty("integral", integral - cost.intValue() - fee);
            if (fee > 0) u.getAsJsonArray("reports").add(a.get("applyId"));
            cost = BigDecimal.ZERO;
            getType = 6;
        } else {
            if (!c.param("vouchersId").isEmpty()) {
                for (JsonObject v : orderCoupons(u)) {
                    if (v.get("id").getAsString().equals(c.param("vouchersId"))) coupon = v;
                }
                if (coupon == null) return s.fail(104, "该优惠券不可用");
                boolean free = coupon.get("vouchersAmount").getAsInt() == 88;
                cost = free ? BigDecimal.ZERO : cost.subtract(coupon.get("vouchersAmount").getAsBigDecimal()).max(BigDecimal.ZERO);
                if (free) getType = 5;
            }
            if (balance(u).compareTo(cost) < 0) return s.fail(101, "余额不足");
            if (balance(u).compareTo(cost.add(BigDecimal.valueOf(fee))) < 0) return s.fail(103, "余额不足以支付多头借贷认证费");
            spend(u, cost);
        }
        if (coupon != null) {
            for (JsonElement e : u.getAsJsonArray("coupons")) {
                if (e.getAsJsonObject().get("id").equals(coupon.get("id"))) e.getAsJsonObject().addProperty("whether", 1);
            }
        }
        a.addProperty("status", 3);
        JsonObject r = record(u, a);
        r.addProperty("getType", getType);
        r.addProperty("paid", cost.toPlainString());
        r.addProperty("noRefund", again || points);
        u.getAsJsonArray("grabs").add(r);
        JsonObject o = s.ok(null);
        o.addProperty("message", points ? "兑换成功，请前往我的客户查看" : "抢单成功");
        return o;
    }

    /** A new ownership record of the applicant, with the fields the customer lists read. */
    JsonObject record(JsonObject u, JsonObject a) {
        JsonObject r = MainFuncs.row(a);
        r.addProperty("id", s.newId());
        r.addProperty("type", 1);
        r.addProperty("userId", u.get("userId").getAsInt());
        for (String k : new String[]{"noReturn", "status", "applyStatus", "lockStatus", "revisePrice", "auditStatus", "refundStatus"}) {
            r.addProperty(k, 0);
        }
        r.addProperty("auditDesc", "");
        r.addProperty("refundDesc", "");
        r.addProperty("dialed", false);
        r.addProperty("grabTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.add("uploads", new JsonArray());
        return r;
    }

    /** The points zone: the user's points, the notice and the zone's orders (in the user's city if given), newest first. */
    private JsonObject integralZone(Server.Call c) {
        JsonObject u = s.userById(c.param("userId"));
        if (u == null) return s.fail(2, "用户不存在，请重新登录");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("applicants")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("integralZone") && (c.param("city").isEmpty() || a.get("city").getAsString().equals(c.param("city")))) rows.add(MainFuncs.row(a));
        }
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("applyTime").getAsString()).reversed());
        JsonObject r = MainFuncs.applyList(rows, c);
        r.add("integral", u.get("integral"));
        r.addProperty("noticeText", s.text("integralNotice"));
        return s.ok(r);
    }

    /** Asks to give up one of the user's customers (ascriptionId) for this open order; it waits for review (1041). */
    private JsonObject displace(Server.Call c, JsonObject u, JsonObject a) {
        if (a.get("status").getAsInt() != 2) return s.fail(1, "此单已经不能被置换了");
        JsonObject old = Server.record(u, c.param("ascriptionId"));
        if (old == null || old.get("type").getAsInt() != 1) return s.fail(1, "请选择要置换出的客户");
        if (old.get("refundStatus").getAsInt() != 0) return s.fail(1, "该客户已申请退单，不能置换");
        for (JsonElement e : u.getAsJsonArray("substitutions")) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("auditStatus").getAsInt() == 1 && x.get("ascriptionId").equals(old.get("id"))) return s.fail(1, "该客户已在置换中");
        }
        JsonObject r = record(u, a);
        r.addProperty("type", 2);
        r.addProperty("auditStatus", 1);
        r.addProperty("getType", 1);
        r.addProperty("paid", old.get("paid").getAsString());
        r.addProperty("noRefund", old.get("noRefund").getAsBoolean());
        r.add("ascriptionId", old.get("id"));
        r.addProperty("reason", c.param("reason"));
        for (String k : new String[]{"haveCar", "haveHouse", "uInsurance", "name", "amountStatus", "amount", "amountStr", "occupationName", "applyTime", "zone", "applyId", "id"}) {
            r.add("x_" + k, r.get(k));
        }
        u.getAsJsonArray("substitutions").add(r);
        return s.ok(null);
    }

    /** The agent for the code asked for, or the general one. */
    private JsonObject serviceAgent(Server.Call c) {
        JsonObject agent = null;
        for (JsonElement e : s.seed.getAsJsonArray("serviceAgents")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("code").getAsString().equals(c.param("code")) || agent == null && g.get("code").getAsString().isEmpty()) agent = g;
        }
        JsonObject r = new JsonObject();
        r.add("serviceId", agent.get("serviceId"));
        r.add("serviceName", agent.get("serviceName"));
        return s.ok(r);
    }
}
