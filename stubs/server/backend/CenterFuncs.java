// Stand-in backend, the personal centre: the avatar (1006), the push switch (1105, 1106), the password set by SMS
// code (1003), changing the phone in two steps (1083 code, 1081 old phone, 1082 new phone), withdrawal (1086) and the
// account log (1063), the coupon-king ranking (1067), favourites (1009), the daily sign-in (1024, 1008), service
// contacts ("1049_1"), the invitation share (1048), the voice subscription on the call service (:8762/vn/orderPrice,
// isOrder, placeOder, cancelOrder) and the avatars under /resource/head/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Registers handlers in the server's funcs map, and in its paths map for the voice service and the
 * avatars; all of them read and change the shared user objects and seed in place. SMS codes are
 * kept per phone in smsCodes and removed on a successful check, so each code works once. Changing
 * the phone needs 1081 to set phoneChecked before 1082 moves the user to the new key. Withdrawals
 * and voice subscriptions are written to accountLog, which 1063 merges with paid grabs and passed
 * refunds. Dates here come from the system clock, not from s.clock.
 */
class CenterFuncs {

    private final Server s;

    CenterFuncs(Server s) {
        this.s = s;
        s.funcs.put("1006", c -> withUser(c, u -> avatar(c, u)));
        s.funcs.put("1105", c -> {
            JsonObject r = new JsonObject();
            r.add("status", s.seed.get("pushSwitch"));
            return s.ok(r);
        });
        s.funcs.put("1106", c -> withUser(c, u -> {
            boolean on = c.param("status").equals("1");
            u.addProperty("serviceType", on ? 2 : 0);
            // Turning push off is answered with a non-zero code and this message, which the app shows as off.
            return on ? s.ok(null) : s.fail(1, "推送已关闭");
        }));
        s.funcs.put("1003", this::setPassword);
        s.funcs.put("1083", c -> sendSms(c.param("phone")));
        s.funcs.put("1081", c -> {
            JsonObject u = s.users.get(c.param("phone"));
            boolean ok = u != null && codeOk(c.param("phone"), c.param("smsCode"));
            if (ok) u.addProperty("phoneChecked", true);
            return status(ok ? 1 : 0, ok ? "验证成功" : s.text("wrongSmsCode"));
        });
        s.funcs.put("1082", this::changePhone);
        s.funcs.put("1086", c -> withUser(c, u -> withdraw(c, u)));
        s.funcs.put("1063", c -> withUser(c, u -> {
            JsonObject r = new JsonObject();
            r.add("accList", accountLog(u));
            return s.ok(r);
        }));
        s.funcs.put("1067", c -> s.ok(couponKing()));
        s.funcs.put("1009", c -> withUser(c, u -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : u.getAsJsonArray("favourites")) rows.add(MainFuncs.row(s.applicant(e.getAsString())));
            if (!c.param("sortTime").equals("asc")) Collections.reverse(rows);
            return s.ok(MainFuncs.applyList(rows, c));
        }));
        s.funcs.put("1024", c -> withUser(c, u -> {
            JsonObject r = new JsonObject();
            r.addProperty("day", streak(u));
            r.addProperty("status", LocalDate.now().toString().equals(lastSign(u)) ? 0 : 1);
            return s.ok(r);
        }));
        s.funcs.put("1008", c -> withUser(c, u -> {
            if (LocalDate.now().toString().equals(lastSign(u))) return s.fail(1, "今天已经签到过了");
            u.addProperty("signDays", streak(u) + 1);
            u.addProperty("lastSign", LocalDate.now().toString());
            JsonObject o = s.ok(null);
            o.addProperty("message", "签到成功，已连续签到" + streak(u) + "天");
            return o;
        }));
        s.funcs.put("1049_1", c -> withUser(c, u -> {
            JsonObject contacts = s.seed.getAsJsonObject("serviceContacts").getAsJsonObject(c.param("type"));
            return contacts == null ? s.fail(1, "参数错误") : s.ok(contacts);
        }));
        s.funcs.put("1048", c -> withUser(c, u -> {
            u.addProperty("shares", OrderFuncs.intOf(u, "shares") + 1);
            return s.ok(null);
        }));
        s.paths.put("/vn/orderPrice", c -> {
            JsonObject price = new JsonObject();
            price.add("orderPrice", s.seed.get("voicePrice"));
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.add("obj", price);
            return o;
        });
        s.paths.put("/vn/isOrder", c -> voice(c, u -> {
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            boolean on = u.has("voiceUntil");
            o.addProperty("obj", on);
            o.addProperty("msg", on ? "语音定制已开通，下次扣费日期" + u.get("voiceUntil").getAsString() : "未开通");
            return o;
        }));
        s.paths.put("/vn/placeOder", c -> voice(c, u -> {
            BigDecimal price = s.seed.get("voicePrice").getAsBigDecimal();
            if (u.has("voiceUntil")) return answer(false, "您已开通语音定制");
            if (OrderFuncs.balance(u).compareTo(price) < 0) return answer(false, "金豆不足，请先充值");
            u.addProperty("balance", OrderFuncs.balance(u).subtract(price).toPlainString());
            u.addProperty("voiceUntil", LocalDate.now().plusMonths(1).toString());
            log(u, "语音定制", "-", price);
            return answer(true, "开通成功");
        }));
        s.paths.put("/vn/cancelOrder", c -> voice(c, u -> {
            if (!u.has("voiceUntil")) return answer(false, "您还未开通语音定制");
            u.remove("voiceUntil");
            return answer(true, "取消成功");
        }));
        s.paths.put("/resource/head/", c -> {
            JsonObject u = s.userById(c.path.substring(c.path.lastIndexOf('/') + 1).replaceAll("\\.\\w+$", ""));
            return u == null || !u.has("avatar") ? Server.picture("?", 100, 100) : Base64.getDecoder().decode(u.get("avatar").getAsString());
        });
    }

    private JsonObject withUser(Server.Call c, Function<JsonObject, JsonObject> h) {
        JsonObject u = s.userById(c.param("userId"));
        return u == null ? s.fail(2, "用户不存在，请重新登录") : h.apply(u);
    }

    /** The call service names the user in the query and answers {success, obj, msg}. */
    private JsonObject voice(Server.Call c, Function<JsonObject, JsonObject> h) {
        JsonObject u = s.userById(c.fields.getOrDefault("userId", ""));
        return u == null ? answer(false, "用户不存在") : h.apply(u);
    }

    private static JsonObject answer(boolean success, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("msg", msg);
        return o;
    }

    private JsonObject status(int status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        JsonObject o = s.ok(r);
        o.addProperty("message", message);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Keeps the cropped picture (Base64, line breaks allowed) as the user's avatar. */
    private JsonObject avatar(Server.Call c, JsonObject u) {
        String bm = c.param("bm").replaceAll("\\s", "");
        try {
            if (Base64.getDecoder().decode(bm).length == 0) return s.fail(1, "请选择头像");
        } catch (IllegalArgumentException e) {
            return s.fail(1, "头像格式有误");
        }
        u.addProperty("avatar", bm);
        return s.ok(null);
    }

    private JsonObject sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) return s.fail(1, s.text("wrongPhone"));
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": " + code);
        return s.ok(null);
    }

    private boolean codeOk(String phone, String code) {
        if (code.isEmpty() || !code.trim().equals(s.smsCodes.get(phone))) return false;
        s.smsCodes.remove(phone);
        return true;
    }

    private JsonObject setPassword(Server.Call c) {
        String phone = c.param("userName");
        if (!codeOk(phone, c.param("code"))) return s.fail(1, s.text("wrongSmsCode"));
        JsonObject u = s.users.get(phone);
        if (u == null) return s.fail(1, "该手机号尚未注册");
        u.addProperty("password", c.param("password"));
        JsonObject o = s.ok(null);
        o.addProperty("message", "密码设置成功");
        return o;
    }

    /** Step two: the old phone was checked (1081), the code went to the new one; the account moves to it. */
    private JsonObject changePhone(Server.Call c) {
        JsonObject u = s.users.get(c.param("phone"));
        String phone = c.param("newsPhone");
        if (u == null || !u.has("phoneChecked")) return status(3, "请先验证原手机号");
        if (s.users.containsKey(phone)) return status(3, "该手机号已注册");
        if (!codeOk(phone, c.param("smsCode"))) return status(2, s.text("wrongSmsCode"));
        u.remove("phoneChecked");
        s.users.remove(c.param("phone"));
        u.addProperty("tel", phone);
        s.users.put(phone, u);
        return status(1, "更换成功");
    }

    /** Takes the amount from the withdrawable part of the balance; the money waits for review. */
    private JsonObject withdraw(Server.Call c, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.param("cashAmount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        BigDecimal repaid = new BigDecimal(u.get("repaidBalance").getAsString());
        if (c.param("name").isEmpty() || c.param("cashAccount").isEmpty()) o.addProperty("errMsg", "请填写姓名和支付宝账号");
        else if (amount.signum() <= 0 || amount.compareTo(repaid) > 0) o.addProperty("errMsg", "提现金额超出可提现余额");
        if (o.has("errMsg")) return o;
        u.addProperty("repaidBalance", repaid.subtract(amount).toPlainString());
        u.addProperty("balance", OrderFuncs.balance(u).subtract(amount).max(BigDecimal.ZERO).toPlainString());
        log(u, "提现到支付宝 " + c.param("cashAccount"), "-", amount);
        o.addProperty("result", true);
        return o;
    }

    private void log(JsonObject u, String desc, String symbol, BigDecimal amount) {
        if (!u.has("accountLog")) u.add("accountLog", new JsonArray());
        JsonObject e = new JsonObject();
        e.addProperty("desc", desc);
        e.addProperty("symbol", symbol);
        e.addProperty("amount", amount.toPlainString());
        e.addProperty("createTime", now());
        u.getAsJsonArray("accountLog").add(e);
    }

    /** Withdrawals and subscriptions, paid grabs and passed refunds, newest first. */
    private JsonArray accountLog(JsonObject u) {
        List<JsonObject> rows = new ArrayList<>();
        if (u.has("accountLog")) for (JsonElement e : u.getAsJsonArray("accountLog")) rows.add(0, e.getAsJsonObject());
        for (JsonElement e : u.getAsJsonArray("grabs")) {
            JsonObject r = e.getAsJsonObject();
            for (String symbol : new String[]{"-", "+"}) {
                if (symbol.equals("+") && r.get("refundStatus").getAsInt() != 2 || new BigDecimal(r.get("paid").getAsString()).signum() == 0) continue;
                JsonObject x = new JsonObject();
                x.addProperty("desc", (symbol.equals("-") ? "购买客户 " : "退单返还 ") + r.get("name").getAsString());
                x.addProperty("symbol", symbol);
                x.add("amount", r.get("paid"));
                x.add("createTime", r.get("grabTime"));
                rows.add(x);
            }
        }
        rows.sort(Comparator.comparing((JsonObject x) -> x.get("createTime").getAsString()).reversed());
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }

    /** Today's agents by orders bought today, and each earlier day's first; 金豆 are what they spent. */
    private JsonObject couponKing() {
        Map<String, List<JsonObject>> days = new HashMap<>();
        for (JsonObject u : s.users.values()) {
            Map<String, int[]> mine = new HashMap<>();
            for (JsonElement e : u.getAsJsonArray("grabs")) {
                JsonObject r = e.getAsJsonObject();
                int[] n = mine.computeIfAbsent(r.get("grabTime").getAsString().substring(0, 10), k -> new int[2]);
                n[0]++;
                n[1] += new BigDecimal(r.get("paid").getAsString()).intValue();
            }
            mine.forEach((day, n) -> {
                JsonObject x = new JsonObject();
                String tel = u.get("tel").getAsString();
                x.addProperty("phone", tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4));
                x.addProperty("orders", n[0]);
                x.addProperty("beans", n[1]);
                x.addProperty("headImg", u.has("avatar") ? "http://r.loanapp.example/resource/head/" + u.get("userId").getAsString() + ".jpg" : "");
                days.computeIfAbsent(day, k -> new ArrayList<>()).add(x);
            });
        }
        Comparator<JsonObject> byOrders = Comparator.comparingInt((JsonObject x) -> x.get("orders").getAsInt())
                .thenComparingInt(x -> x.get("beans").getAsInt()).reversed();
        JsonArray today = new JsonArray();
        JsonArray history = new JsonArray();
        List<String> dates = new ArrayList<>(days.keySet());
        dates.sort(Comparator.reverseOrder());
        for (String day : dates) {
            List<JsonObject> list = days.get(day);
            list.sort(byOrders);
            boolean isToday = day.equals(LocalDate.now().toString());
            for (int i = 0; i < (isToday ? Math.min(10, list.size()) : 1); i++) {
                JsonObject x = list.get(i);
                String p = isToday ? "today" : "history";
                JsonObject row = new JsonObject();
                row.add(p + "Phone", x.get("phone"));
                row.add(p + "OrderCount", x.get("orders"));
                row.add(p + "JDCount", x.get("beans"));
                row.addProperty(p + "Rank", i + 1);
                row.add("headImg", x.get("headImg"));
                if (!isToday) row.addProperty("getTime", day);
                (isToday ? today : history).add(row);
            }
        }
        JsonObject r = new JsonObject();
        r.add("todayList", today);
        r.add("historyList", history);
        return r;
    }

    private static String lastSign(JsonObject u) {
        return u.has("lastSign") ? u.get("lastSign").getAsString() : "";
    }

    /** The days signed in a row up to today, or up to yesterday while today is still open. */
    private static int streak(JsonObject u) {
        String last = lastSign(u);
        boolean alive = last.equals(LocalDate.now().toString()) || last.equals(LocalDate.now().minusDays(1).toString());
        return alive ? OrderFuncs.intOf(u, "signDays") : 0;
    }
}
