// Stand-in backend, payments: the recharge packages with notice and bank account (1092), the pay channels (1088), the
// push conditions (push/queueDemand/getAllPushInfo), the recharge coupons (1107 count, 1108 list), dictionary texts
// (1049), recharge total and VIP level (500), the share reward (1045), and the
// signing of orders: Alipay (app/aliPaySign.do, app/aliPaySignByPush.do, app/aliPayFillPriceSign.do), WeChat
// (app/wxAliPaySign.do, app/wxAliPaySignByPush.do, app/wxAliPaySignFillPrice.do), the pay link (unionPay/iNowPay_h5)
// and the ipaynow plugin (unionPay/huifuPay_h5). A sign answer is what the app hands the SDK for an order kept unpaid
// on the user ("payOrders"); the stand-in holds no merchant key, so its signatures are digests. No payment ever
// completes here: only the test hook Server.payOrders settles orders.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static java.nio.charset.StandardCharsets.UTF_8;

class PayFuncs {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final Server s;

    interface OrderMaker {
        /** The order to sign for this request, or null when nothing is left to pay (the change is made at once). */
        JsonObject make(Server.Call c, JsonObject u) throws Refused;
    }

    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    PayFuncs(Server s) {
        this.s = s;
        s.funcs.put("1092", c -> withUser(c, u -> {
            JsonObject r = s.seed.getAsJsonObject("recharge").deepCopy();
            r.addProperty("level", u.has("pushItems") ? 2 : 1);
            JsonArray recharges = s.seed.getAsJsonArray("recharges").deepCopy();
            // Conditions once set are the user's: no package asks for new ones.
            if (u.has("pushItems")) recharges.forEach(e -> e.getAsJsonObject().addProperty("itemShow", 0));
            r.add("recharList", recharges);
            return s.ok(r);
        }));
        s.funcs.put("1088", c -> s.ok(s.seed.get("payChannels")));
        s.paths.put("/push/queueDemand/getAllPushInfo", c -> s.ok(s.seed.get("pushItems")));
        s.funcs.put("1107", c -> withUser(c, u -> {
            JsonObject o = s.ok(null);
            o.addProperty("message", rechargeCoupons(u).size());
            return o;
        }));
        s.funcs.put("1108", c -> withUser(c, u -> s.ok(rechargeCoupons(u))));
        s.funcs.put("1049", c -> {
            JsonObject d = find(s.seed.getAsJsonArray("dictionary"), "type", c.param("type"));
            return d == null ? s.fail(1, "没有该字典项") : s.ok(d);
        });
        s.funcs.put("500", c -> withUser(c, u -> {
            JsonObject r = new JsonObject();
            r.addProperty("rechargeHistory", history(u).setScale(0, RoundingMode.DOWN).toPlainString());
            r.add("vipLevel", u.get("level"));
            return s.ok(r);
        }));
        s.funcs.put("1045", c -> withUser(c, this::shareReward));
        s.paths.put("/app/aliPaySign.do", c -> sign(c, "alipay", this::packageOrder));
        s.paths.put("/app/wxAliPaySign.do", c -> sign(c, "wechat", this::packageOrder));
        s.paths.put("/unionPay/iNowPay_h5", c -> sign(c, "link", this::packageOrder));
        s.paths.put("/unionPay/huifuPay_h5", c -> sign(c, "ipaynow", this::packageOrder));
        s.paths.put("/app/aliPaySignByPush.do", c -> sign(c, "alipay", this::pushOrder));
        s.paths.put("/app/wxAliPaySignByPush.do", c -> sign(c, "wechat", this::pushOrder));
        s.paths.put("/app/aliPayFillPriceSign.do", c -> sign(c, "alipay", this::levelOrder));
        s.paths.put("/app/wxAliPaySignFillPrice.do", c -> sign(c, "wechat", this::levelOrder));
    }

    private JsonObject withUser(Server.Call c, java.util.function.Function<JsonObject, JsonObject> h) {
        JsonObject u = s.userById(c.param("userId"));
        return u == null ? s.fail(2, "用户不存在，请重新登录") : h.apply(u);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The usable cash coupons (type 6): they lower the price of a recharge. */
    private static List<JsonObject> rechargeCoupons(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : OrderFuncs.usableCoupons(u)) {
            if (v.get("type").getAsInt() == 6) list.add(v);
        }
        return list;
    }

    static BigDecimal history(JsonObject u) {
        return u.has("rechargeHistory") ? u.get("rechargeHistory").getAsBigDecimal() : BigDecimal.ZERO;
    }

    /** Once a day a share to WeChat adds the seeded reward to the given balance. */
    private JsonObject shareReward(JsonObject u) {
        if (LocalDate.now().toString().equals(u.has("sharedOn") ? u.get("sharedOn").getAsString() : "")) return s.fail(1, "今日分享奖励已领取");
        u.addProperty("sharedOn", LocalDate.now().toString());
        u.addProperty("giveBalance", new BigDecimal(u.get("giveBalance").getAsString()).add(s.seed.get("shareReward").getAsBigDecimal()).toPlainString());
        JsonObject o = s.ok(null);
        o.addProperty("message", "分享奖励已发放");
        return o;
    }

    // ---- orders

    /** A recharge package (serviceType 0, or the pay link and plugin) or a VIP package (serviceType 1), less a cash coupon. */
    private JsonObject packageOrder(Server.Call c, JsonObject u) throws Refused {
        JsonObject o = new JsonObject();
        if (c.param("serviceType").equals("1")) {
            JsonObject set = find(s.seed.getAsJsonArray("vipSets"), "setId", c.param("setId"));
            if (set == null) throw new Refused("该套餐不存在");
            o.addProperty("kind", "vip");
            o.add("amount", set.get("amount"));
            o.add("credit", set.get("amount"));
            o.add("level", set.get("level"));
            o.addProperty("subject", set.get("name").getAsString());
            return o;
        }
        JsonObject set = find(s.seed.getAsJsonArray("recharges"), "rechargeId", c.param("setId"));
        if (set == null) throw new Refused("该充值套餐不存在");
        BigDecimal amount = set.get("amount").getAsBigDecimal();
        if (!c.param("vouchersId").isEmpty()) {
            JsonObject coupon = null;
            for (JsonObject v : rechargeCoupons(u)) {
                if (v.get("id").getAsString().equals(c.param("vouchersId"))) coupon = v;
            }
            if (coupon == null) throw new Refused("该优惠券不可用");
            amount = amount.subtract(coupon.get("vouchersAmount").getAsBigDecimal()).max(BigDecimal.ZERO);
            o.add("vouchersId", coupon.get("id"));
        }
        JsonElement items = c.params.has("items") ? c.params.get("items") : c.params.get("itemId");
        o.addProperty("kind", "recharge");
        o.addProperty("amount", amount);
        o.add("credit", set.get("amount"));
        if (set.get("itemShow").getAsInt() == 1 && !u.has("pushItems") && items != null) o.add("items", items);
        o.addProperty("subject", set.get("name").getAsString());
        return o;
    }

    /** A push-service package: the tier (tcId) sets the price and period, the items the conditions. */
    private JsonObject pushOrder(Server.Call c, JsonObject u) throws Refused {
        JsonObject set = find(s.seed.getAsJsonArray("pushSets"), "tcId", c.param("tcId"));
        if (set == null) throw new Refused("该推送套餐不存在");
        JsonObject o = new JsonObject();
        o.addProperty("kind", "push");
        o.add("amount", set.get("recharge"));
        o.add("credit", set.get("recharge"));
        o.add("servicePeriod", set.get("servicePeriod"));
        o.add("items", c.params.get("itemId"));
        o.addProperty("subject", set.get("name").getAsString());
        return o;
    }

    /** A VIP level paid by the difference between its price and all recharged so far; none left: upgraded at once. */
    private JsonObject levelOrder(Server.Call c, JsonObject u) throws Refused {
        JsonObject level = find(s.seed.getAsJsonArray("vipLevels"), "level", c.param("level"));
        if (level == null) throw new Refused("该VIP等级不存在");
        if (level.get("level").getAsInt() <= u.get("level").getAsInt()) throw new Refused("您已是该等级VIP");
        BigDecimal diff = level.get("price").getAsBigDecimal().subtract(history(u));
        if (diff.signum() <= 0) {
            u.add("level", level.get("level"));
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("kind", "vip");
        o.addProperty("amount", diff);
        o.addProperty("credit", diff);
        o.add("level", level.get("level"));
        o.addProperty("subject", "VIP" + level.get("level").getAsString() + "补差价");
        return o;
    }

    /**
     * Keeps the order unpaid on the user and answers what the app hands on: message is the amount to pay (0: done
     * without paying); result the Alipay order string or the WeChat PayReq fields; for the link and the plugin,
     * message is the cashier URL or the plugin's signed request.
     */
    private Object sign(Server.Call c, String channel, OrderMaker maker) {
        JsonObject u = s.userById(c.param("userId"));
        JsonObject order;
        try {
            if (u == null) throw new Refused("用户不存在，请重新登录");
            order = maker.make(c, u);
        } catch (Refused e) {
            JsonObject o = s.fail(1, e.getMessage());
            o.addProperty("errMsg", e.getMessage());
            return o;
        }
        JsonObject o = s.ok(null);
        o.addProperty("errMsg", "");
        if (order == null) {
            o.addProperty("message", 0);
            return o;
        }
        LocalDateTime now = LocalDateTime.now();
        order.addProperty("orderNo", "P" + now.format(STAMP) + s.newId());
        order.addProperty("channel", channel);
        order.addProperty("clientIp", c.params.has("clientIp") ? c.param("clientIp") : c.params.has("clientIP") ? c.param("clientIP") : c.remote);
        order.addProperty("paid", false);
        if (!u.has("payOrders")) u.add("payOrders", new JsonArray());
        u.getAsJsonArray("payOrders").add(order);
        JsonObject m = s.seed.getAsJsonObject("payMerchant");
        String no = order.get("orderNo").getAsString();
        String amount = order.get("amount").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString();
        o.addProperty("message", order.get("amount").getAsBigDecimal());
        Map<String, String> p = new TreeMap<>();
        switch (channel) {
            case "alipay": {
                JsonObject biz = new JsonObject();
                biz.addProperty("out_trade_no", no);
                biz.addProperty("total_amount", amount);
                biz.addProperty("subject", order.get("subject").getAsString());
                biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
                p.put("app_id", m.get("alipayAppId").getAsString());
                p.put("biz_content", biz.toString());
                p.put("charset", "utf-8");
                p.put("method", "alipay.trade.app.pay");
                p.put("notify_url", m.get("notifyUrl").getAsString());
                p.put("sign_type", "RSA2");
                p.put("timestamp", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                p.put("version", "1.0");
                String sign = Base64.getEncoder().encodeToString(digest("SHA-256", join(p, false) + m.get("key").getAsString()));
                o.addProperty("result", join(p, true) + "&sign=" + URLEncoder.encode(sign, UTF_8));
                break;
            }
            case "wechat": {
                p.put("appid", m.get("wxAppId").getAsString());
                p.put("partnerid", m.get("wxPartnerId").getAsString());
                p.put("prepayid", "wx" + no);
                p.put("noncestr", Long.toHexString(s.random.nextLong()));
                p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                p.put("package", "Sign=WXPay");
                JsonObject r = new JsonObject();
                p.forEach(r::addProperty);
                r.addProperty("sign", HexFormat.of().withUpperCase().formatHex(digest("MD5", join(p, false) + "&key=" + m.get("key").getAsString())));
                o.add("result", r);
                break;
            }
            case "link":
                o.addProperty("message", m.get("cashierUrl").getAsString() + "?orderNo=" + no + "&amount=" + amount);
                break;
            default:
                p.put("appId", m.get("ipaynowAppId").getAsString());
                p.put("mhtCharset", "UTF-8");
                p.put("mhtCurrencyType", "156");
                p.put("mhtOrderAmt", order.get("amount").getAsBigDecimal().movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString());
                p.put("mhtOrderName", c.params.has("orderName") ? c.param("orderName") : order.get("subject").getAsString());
                p.put("mhtOrderNo", no);
                p.put("mhtOrderStartTime", now.format(STAMP));
                p.put("mhtOrderType", "01");
                p.put("notifyUrl", m.get("notifyUrl").getAsString());
                p.put("payChannelType", "12");
                String key = HexFormat.of().formatHex(digest("MD5", m.get("key").getAsString()));
                o.addProperty("message", join(p, false) + "&mhtSignType=MD5&mhtSignature=" + HexFormat.of().formatHex(digest("MD5", join(p, false) + "&" + key)));
        }
        return o;
    }

    private static String join(Map<String, String> p, boolean encode) {
        StringBuilder b = new StringBuilder();
        p.forEach((k, v) -> b.append(b.length() == 0 ? "" : "&").append(k).append('=').append(encode ? URLEncoder.encode(v, UTF_8) : v));
        return b.toString();
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Settles the user's unpaid orders as a gateway's notice would: the amount credited counts to the recharge total,
     * a recharge or push package also to the balance, conditions chosen make the user a push member, a VIP order
     * raises the level, a coupon used is spent.
     */
    static void settle(JsonObject u) {
        if (!u.has("payOrders")) return;
        for (JsonElement e : u.getAsJsonArray("payOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("paid").getAsBoolean()) continue;
            o.addProperty("paid", true);
            BigDecimal credit = o.get("credit").getAsBigDecimal();
            u.addProperty("rechargeHistory", history(u).add(credit));
            if (!o.get("kind").getAsString().equals("vip")) {
                u.addProperty("balance", OrderFuncs.balance(u).add(credit).setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
            if (o.has("items") && o.get("items").isJsonArray() && o.getAsJsonArray("items").size() > 0) {
                u.add("pushItems", o.get("items"));
                u.addProperty("pushMember", true);
            }
            if (o.has("level")) u.addProperty("level", Math.max(u.get("level").getAsInt(), o.get("level").getAsInt()));
            for (JsonElement v : u.getAsJsonArray("coupons")) {
                if (v.getAsJsonObject().get("id").equals(o.get("vouchersId"))) v.getAsJsonObject().addProperty("whether", 1);
            }
        }
    }
}
