// Stand-in backend, campaigns: the lucky wheel (prizes 1072, a spin 1070: one a day), the queue jump (its state 1079,
// applying 1073: once in 6 hours, granted when the bar has filled over 24 hours), the customers the jump and the wheel
// brought (1077), the entries to both (1071), seckill (server time 1097, list 1096, grab 1095 inside the daily
// window), the home dashboard (banners, news, the pictures of a kind (those of the pay screens too) and the
// time-limited area's countdown 1034, whether that weekly area is open 1058) and the gold beans the wheel gives,
// claimed with 1046 and 1047.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Registers handlers in the server's function table by code, most of them wrapped by withUser,
 * which looks the user up by the userId parameter and fails with code 2 when there is none. All
 * state lives in the shared seed and user objects, which are changed in place. A spin stores
 * lastSpin, which limits spins to one a day. An application to jump the queue stores lastQueue,
 * which drives both the six-hour lockout and the 24-hour bar. give marks an applicant as taken
 * (status 3) and appends a record with its source to the user's grabs, which brought later filters
 * by that source. Beans won wait in pendingBeans and move to beans only when 1047 names exactly
 * that amount. Times come from s.clock.
 */
class CampaignFuncs {

    private final Server s;
    private final OrderFuncs orders;

    CampaignFuncs(Server s, OrderFuncs orders) {
        this.s = s;
        this.orders = orders;
        s.funcs.put("1072", c -> withUser(c, u -> {
            JsonArray prizes = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("turntable")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.remove("weight");
                prizes.add(p);
            }
            return s.ok(prizes);
        }));
        s.funcs.put("1070", c -> withUser(c, this::spin));
        s.funcs.put("1071", c -> withUser(c, u -> {
            JsonObject r = new JsonObject();
            r.addProperty("turntableEnter", s.seed.getAsJsonArray("turntable").isEmpty() ? 0 : 1);
            r.addProperty("turntableStatus", today().equals(lastSpinDate(u)) ? 0 : 1);
            r.addProperty("queueEnter", u.get("level").getAsInt() > 0 && u.get("pushMember").getAsBoolean() ? 1 : 0);
            r.addProperty("queueStatus", queueStatus(u) == 1 ? 1 : 0);
            return s.ok(r);
        }));
        s.funcs.put("1079", c -> withUser(c, u -> {
            JsonObject r = new JsonObject();
            r.addProperty("queueBar", queueBar(u));
            r.addProperty("status", queueStatus(u));
            return s.ok(r);
        }));
        s.funcs.put("1073", c -> withUser(c, u -> jump(c, u)));
        s.funcs.put("1077", c -> withUser(c, u -> brought(c, u)));
        s.funcs.put("1097", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("dateFormat", today().toString());
            r.addProperty("systemSecond", s.clock.millis());
            return s.ok(r);
        });
        s.funcs.put("1096", c -> withUser(c, u -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonObject("seckill").getAsJsonArray("orders")) {
                JsonObject a = s.applicant(e.getAsJsonObject().get("applyId").getAsString());
                JsonObject row = new JsonObject();
                for (String k : new String[]{"applyId", "name", "status", "houseFund", "haveCar", "haveHouse"}) row.add(k, a.get(k));
                row.addProperty("amount", a.get("amount").getAsString());
                row.addProperty("cInsurance", OrderFuncs.intOf(a, "cInsurance"));
                list.add(row);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return s.ok(r);
        }));
        s.funcs.put("1095", c -> withUser(c, u -> seckill(c, u)));
        s.funcs.put("1034", this::board);
        s.funcs.put("1058", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("status", areaOpen(now()) ? 1 : 0);
            return s.ok(r);
        });
        s.funcs.put("1046", c -> withUser(c, u -> {
            JsonObject r = new JsonObject();
            r.addProperty("amount", OrderFuncs.intOf(u, "pendingBeans"));
            r.addProperty("status", OrderFuncs.intOf(u, "pendingBeans") > 0 ? 0 : 1);
            return s.ok(r);
        }));
        s.funcs.put("1047", c -> withUser(c, u -> {
            int pending = OrderFuncs.intOf(u, "pendingBeans");
            if (pending == 0 || c.intParam("amount", -1) != pending) return s.fail(1, "没有可领取的金豆");
            u.addProperty("beans", OrderFuncs.intOf(u, "beans") + pending);
            u.addProperty("pendingBeans", 0);
            return s.ok(null);
        }));
    }

    private JsonObject withUser(Server.Call c, Function<JsonObject, JsonObject> h) {
        JsonObject u = s.userById(c.param("userId"));
        return u == null ? s.fail(2, "用户不存在，请重新登录") : h.apply(u);
    }

    private LocalDateTime now() {
        return LocalDateTime.now(s.clock);
    }

    private LocalDate today() {
        return LocalDate.now(s.clock);
    }

    private static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The first open applicant, or null. */
    private JsonObject openApplicant() {
        for (JsonElement e : s.seed.getAsJsonArray("applicants")) {
            if (e.getAsJsonObject().get("status").getAsInt() == 2) return e.getAsJsonObject();
        }
        return null;
    }

    /** Makes the applicant the user's, brought by the given source (queue, dial, seckill) at the given price. */
    private void give(JsonObject u, JsonObject a, String source, BigDecimal paid) {
        a.addProperty("status", 3);
        JsonObject r = orders.record(u, a);
        r.addProperty("getType", 1);
        r.addProperty("paid", paid.toPlainString());
        r.addProperty("noRefund", false);
        r.addProperty("source", source);
        u.getAsJsonArray("grabs").add(r);
    }

    private LocalDate lastSpinDate(JsonObject u) {
        return u.has("lastSpin") ? LocalDate.parse(u.getAsJsonObject("lastSpin").get("date").getAsString()) : null;
    }

    /** Draws a prize by weight (an order only while one is open), gives it and tells it in winningDesc. */
    private JsonObject spin(JsonObject u) {
        if (today().equals(lastSpinDate(u))) return s.fail(1, "今天的抽奖机会已用完，明天再来吧");
        JsonObject open = openApplicant();
        List<JsonObject> prizes = new ArrayList<>();
        int total = 0;
        for (JsonElement e : s.seed.getAsJsonArray("turntable")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("winningType").getAsInt() == 1 && open == null) continue;
            prizes.add(p);
            total += p.get("weight").getAsInt();
        }
        if (prizes.isEmpty()) return s.fail(1, "转盘活动未开启");
        int draw = s.random.nextInt(total);
        JsonObject prize = prizes.get(0);
        for (JsonObject p : prizes) {
            prize = p;
            draw -= p.get("weight").getAsInt();
            if (draw < 0) break;
        }
        int value = prize.get("winningValue").getAsInt();
        String desc;
        switch (prize.get("winningType").getAsInt()) {
            case 1:
                give(u, open, "dial", BigDecimal.ZERO);
                desc = "恭喜您抽中优质订单一个，请到转盘客户列表查看";
                break;
            case 2:
                s.addCoupon(u.get("tel").getAsString(), value, 1, 30);
                desc = "恭喜您抽中" + value + "代豆券";
                break;
            case 3:
                u.addProperty("pendingBeans", OrderFuncs.intOf(u, "pendingBeans") + value);
                desc = "恭喜您抽中" + value + "金豆";
                break;
            default:
                desc = "谢谢参与，明天再来吧";
        }
        JsonObject spin = new JsonObject();
        spin.addProperty("date", today().toString());
        spin.add("winningNumber", prize.get("winningNumber"));
        u.add("lastSpin", spin);
        JsonObject r = new JsonObject();
        r.add("winningNumber", prize.get("winningNumber"));
        r.addProperty("winningDesc", desc);
        return s.ok(r);
    }

    /** The jump's success rate: full 24 hours after the last application (full before any). */
    private int queueBar(JsonObject u) {
        if (!u.has("lastQueue")) return 100;
        long minutes = Duration.between(LocalDateTime.parse(u.get("lastQueue").getAsString()), now()).toMinutes();
        return (int) Math.min(100, minutes * 100 / (24 * 60));
    }

    /** 1 may apply; 7 not certified, 4 not a member, 5 not a push member, 2 weekend, 6 applied within 6 hours. */
    private int queueStatus(JsonObject u) {
        if (u.get("isCheck").getAsInt() != 2) return 7;
        if (u.get("level").getAsInt() == 0) return 4;
        if (!u.get("pushMember").getAsBoolean()) return 5;
        DayOfWeek day = today().getDayOfWeek();
        if (day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) return 2;
        if (u.has("lastQueue") && LocalDateTime.parse(u.get("lastQueue").getAsString()).plusHours(6).isAfter(now())) return 6;
        return 1;
    }

    /** queueResult 1 granted (an open order is handed over), 2 the bar is not full, 3 within 6 hours, 4 no order open yet. */
    private JsonObject jump(Server.Call c, JsonObject u) {
        if (!"1".equals(c.param("type"))) return s.fail(1, "未知的申请类型");
        int status = queueStatus(u);
        if (status != 1 && status != 6) return s.fail(1, "暂不能申请插队");
        int result;
        if (status == 6) {
            result = 3;
        } else if (queueBar(u) < 100) {
            result = 2;
        } else if (openApplicant() == null) {
            result = 4;
        } else {
            give(u, openApplicant(), "queue", BigDecimal.ZERO);
            result = 1;
        }
        if (result <= 2) u.addProperty("lastQueue", now().toString());
        JsonObject r = new JsonObject();
        r.addProperty("queueResult", result);
        r.addProperty("queueBar", queueBar(u));
        return s.ok(r);
    }

    /** listType 1 (queue) and 2 (wheel): the customers brought; 3 and 4: those of them with a refund, newest first. */
    private JsonObject brought(Server.Call c, JsonObject u) {
        int listType = c.intParam("listType", 1);
        String source = listType % 2 == 1 ? "queue" : "dial";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : u.getAsJsonArray("grabs")) {
            JsonObject r = e.getAsJsonObject();
            if (!r.has("source") || !r.get("source").getAsString().equals(source)) continue;
            int refund = r.get("refundStatus").getAsInt();
            if (listType <= 2) {
                rows.add(r);
            } else if (refund != 0) {
                JsonObject row = r.deepCopy();
                row.addProperty("getType", refund == 2 ? 4 : 0);
                row.addProperty("noReturn", refund == 3 ? 1 : 0);
                row.add("auditDesc", r.get("refundDesc"));
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        return s.ok(MainFuncs.applyList(rows, c));
    }

    /** A grab inside today's window, by a certified user, of an open seckill order at its seckill price. */
    private JsonObject seckill(Server.Call c, JsonObject u) {
        JsonObject sk = s.seed.getAsJsonObject("seckill");
        JsonObject offer = null;
        for (JsonElement e : sk.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("applyId").getAsString().equals(c.param("applyId"))) offer = e.getAsJsonObject();
        }
        LocalTime time = now().toLocalTime();
        String refusal = null;
        if (offer == null) refusal = "该订单不在秒杀列表中";
        else if (time.isBefore(LocalTime.parse(sk.get("start").getAsString()))) refusal = "秒杀还未开始";
        else if (time.isAfter(LocalTime.parse(sk.get("end").getAsString()))) refusal = "秒杀已结束";
        else if (u.get("isCheck").getAsInt() != 2) refusal = "请先完成实名认证";
        else if (s.applicant(c.param("applyId")).get("status").getAsInt() != 2) refusal = "手慢了，该客户已被抢走";
        else if (!OrderFuncs.spend(u, offer.get("price").getAsBigDecimal())) refusal = "余额不足，请先充值";
        if (refusal != null) {
            JsonObject o = s.fail(1, refusal);
            o.addProperty("errMsg", refusal);
            return o;
        }
        give(u, s.applicant(c.param("applyId")), "seckill", offer.get("price").getAsBigDecimal());
        JsonObject o = s.ok(null);
        o.addProperty("message", "秒杀成功，请到我的客户查看");
        return o;
    }

    /** Whether the weekly time-limited area is open at t. */
    private boolean areaOpen(LocalDateTime t) {
        JsonObject area = s.seed.getAsJsonObject("limitedArea");
        LocalTime time = t.toLocalTime();
        return t.getDayOfWeek().getValue() == area.get("dayOfWeek").getAsInt()
                && !time.isBefore(LocalTime.parse(area.get("start").getAsString())) && time.isBefore(LocalTime.parse(area.get("end").getAsString()));
    }

    /** The end of the time-limited area when it is open, else its next start. */
    private LocalDateTime areaTarget(LocalDateTime t) {
        JsonObject area = s.seed.getAsJsonObject("limitedArea");
        if (areaOpen(t)) return t.toLocalDate().atTime(LocalTime.parse(area.get("end").getAsString()));
        LocalDateTime start = t.toLocalDate().atTime(LocalTime.parse(area.get("start").getAsString()));
        while (start.getDayOfWeek().getValue() != area.get("dayOfWeek").getAsInt() || !start.isAfter(t)) start = start.plusDays(1);
        return start;
    }

    /** Banners, news, the pictures of the asked kind (imgType), the tip text and the time-limited area's countdown. */
    private JsonObject board(Server.Call c) {
        JsonObject b = s.seed.getAsJsonObject("board");
        JsonObject r = new JsonObject();
        r.add("bbs", b.get("bbs"));
        r.add("news", b.get("news"));
        JsonArray imgs = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("pictures")) {
            if (e.getAsJsonObject().get("imgType").getAsString().equals(c.param("imgType"))) imgs.add(e);
        }
        r.add("imgs", imgs);
        r.add("dic", b.get("dic"));
        LocalDateTime now = now();
        r.addProperty("currentTimeStamp", millis(now));
        r.addProperty("targetTimeStamp", millis(areaTarget(now)));
        r.addProperty("hdExecuteStatus", 1);
        return s.ok(r);
    }
}
