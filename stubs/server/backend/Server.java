// Stand-in for the app's backend (http://mobile.loanapp.example/service, http://manage.loanapp.example/app/...,
// the :8762 call service): one instance per JVM on 127.0.0.1, ports 80 and 8762, answering every call from the
// request and its own state in memory, seeded from seed.json beside it. The hosts file beside it maps the app's hosts
// here. Codes a person would receive elsewhere (captcha text, SMS code) are printed and readable by tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {

    interface Handler {
        /** Returns the answer: a JSON tree, or the bytes of a PNG. */
        Object handle(Call call) throws Exception;
    }

    /** One request: path, form fields (query, url-encoded or multipart), uploaded files, and the json envelope. */
    static class Call {
        String path;
        String func = "";
        JsonObject params = new JsonObject();
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String remote;

        String param(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        int intParam(String name, int def) {
            try {
                return (int) Double.parseDouble(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static Server instance;

    final Gson gson = new Gson();
    final Random random = new Random();
    /** Handlers by func code (POST /service) and by path; a path ending in "/" serves every file below it. */
    final Map<String, Handler> funcs = new HashMap<>();
    final Map<String, Handler> paths = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    /** Answers set by tests for the next call of a func or path: HTTP status and body. */
    private final Map<String, Object[]> nextAnswers = new HashMap<>();

    JsonObject seed;
    private OrderFuncs orders;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    String captcha = "";
    private int nextId;
    /** The stand-in's clock (the day and hour its answers go by). */
    Clock clock = Clock.systemDefaultZone();

    /** Starts the stand-in once per JVM and returns it. */
    public static synchronized Server start() {
        if (instance != null) return instance;
        // Each Robolectric sandbox loads its own copy of this class: the copy started last replaces the other.
        Object other = System.getProperties().get("backend.stop");
        if (other instanceof Runnable) ((Runnable) other).run();
        System.setProperty("java.awt.headless", "true");
        Server s = new Server();
        s.reset();
        new LoginFuncs(s);
        new ComplainFuncs(s);
        new PerfectFuncs(s);
        new MainFuncs(s);
        s.orders = new OrderFuncs(s);
        new CustomerFuncs(s, s.orders);
        new PayFuncs(s);
        new CenterFuncs(s);
        new CampaignFuncs(s, s.orders);
        try {
            for (int port : new int[]{80, 8762}) {
                HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                h.createContext("/", s::exchange);
                h.start();
                s.servers.add(h);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Stopped by another sandbox's copy: this copy starts again when its tests next ask for it.
        System.getProperties().put("backend.stop", (Runnable) () -> {
            s.servers.forEach(h -> h.stop(0));
            instance = null;
        });
        System.out.println("[backend] listening on 127.0.0.1:80 and :8762");
        return instance = s;
    }

    /** Drops every user and change, and reloads the seed. */
    public synchronized void reset() {
        String hosts = System.getProperty("jdk.net.hosts.file");
        Path file = hosts != null ? Paths.get(hosts).resolveSibling("backend/seed.json") : Paths.get("stubs/server/backend/seed.json");
        try {
            seed = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users.clear();
        smsCodes.clear();
        nextAnswers.clear();
        captcha = "";
        nextId = 10001;
        clock = Clock.systemDefaultZone();
    }

    // ---- for tests

    /** The SMS code last sent to this phone (null if none is pending). */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Answers the next call of this func code or path with this HTTP status and body, in place of the handler. */
    public synchronized void answerNext(String funcOrPath, int status, String body) {
        nextAnswers.put(funcOrPath, new Object[]{status, body});
    }

    /** The text of the captcha picture last served. */
    public synchronized String captcha() {
        return captcha;
    }

    /** The user record of this phone (null if none): userId, tel, password, isCheck, balance, level, lists. */
    public synchronized JsonObject user(String phone) {
        return users.get(phone);
    }

    /** A user who signed up earlier and has set this password. */
    public synchronized JsonObject addUser(String phone, String password) {
        JsonObject u = newUser(phone);
        u.addProperty("password", password);
        return u;
    }

    /** Publishes a version of the app (os "1"). */
    public synchronized void addVersion(int preVer, String description, int isKey) {
        JsonObject v = new JsonObject();
        v.addProperty("os", "1");
        v.addProperty("preVer", preVer);
        v.addProperty("versionName", "1." + preVer);
        v.addProperty("fullUrl", "http://r.loanapp.example/resource/apk/tdd-1." + preVer + ".apk");
        v.addProperty("description", description);
        v.addProperty("isKey", isKey);
        seed.getAsJsonArray("versions").add(v);
    }

    /** Starts a campaign running today. */
    public synchronized void addCampaign(String imgUrl, int type, String url) {
        JsonObject c = new JsonObject();
        c.addProperty("imgUrl", imgUrl);
        c.addProperty("type", type);
        c.addProperty("url", url);
        c.addProperty("start", LocalDate.now().toString());
        c.addProperty("end", LocalDate.now().toString());
        seed.getAsJsonArray("campaigns").add(c);
    }

    /** Sets the user's balance (淘币), as a completed recharge would. */
    public synchronized void setBalance(String phone, String balance) {
        users.get(phone).addProperty("balance", new BigDecimal(balance).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** Sets the user's certification state: 0 none, 1 in review, 2 approved, 3 refused. */
    public synchronized void setIsCheck(String phone, int isCheck) {
        users.get(phone).addProperty("isCheck", isCheck);
    }

    /** Stops the stand-in's clock at this local time (yyyy-MM-ddTHH:mm:ss). */
    public synchronized void setTime(String localDateTime) {
        clock = Clock.fixed(LocalDateTime.parse(localDateTime).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /** Sets the user's VIP level and push membership, as a completed payment would. */
    public synchronized void setMember(String phone, int level, boolean pushMember) {
        users.get(phone).addProperty("level", level);
        users.get(phone).addProperty("pushMember", pushMember);
    }

    /** Sets the user's points (积分). */
    public synchronized void setIntegral(String phone, int integral) {
        users.get(phone).addProperty("integral", integral);
    }

    /** Gives the user a coupon valid from today for the given days (amount 88 of a type other than 6 = free order); returns its id. */
    public synchronized String addCoupon(String phone, int amount, int type, int days) {
        JsonObject v = new JsonObject();
        v.addProperty("id", newId());
        v.addProperty("vouchersAmount", amount);
        v.addProperty("effectiveDate", LocalDate.now().toString());
        v.addProperty("expiryDate", LocalDate.now().plusDays(days).toString());
        v.addProperty("type", type);
        v.addProperty("whether", 0);
        users.get(phone).getAsJsonArray("coupons").add(v);
        return v.get("id").getAsString();
    }

    /** Sends the user a push (a "极光通知" message whose content holds title, message, url and the type it opens). */
    public synchronized void addPush(String phone, int type, String title, String message, String url) {
        JsonObject content = new JsonObject();
        content.addProperty("title", title);
        content.addProperty("message", message);
        content.addProperty("url", url);
        content.addProperty("type", String.valueOf(type));
        JsonObject m = new JsonObject();
        m.addProperty("id", Integer.parseInt(newId()));
        m.addProperty("userId", users.get(phone).get("userId").getAsInt());
        m.addProperty("title", "极光通知");
        m.addProperty("content", content.toString());
        m.addProperty("createTime", Instant.now().toEpochMilli());
        users.get(phone).getAsJsonArray("messages").add(m);
    }

    /** Ends the review of a refund: passed gives the money back and frees the order; desc is the text 1040 shows. */
    public synchronized void reviewRefund(String phone, String ascriptionId, boolean passed, String desc) {
        JsonObject u = users.get(phone);
        JsonObject r = record(u, ascriptionId);
        r.addProperty("refundStatus", passed ? 2 : 3);
        r.addProperty("refundDesc", desc);
        if (!passed) return;
        u.addProperty("balance", new BigDecimal(u.get("balance").getAsString()).add(new BigDecimal(r.get("paid").getAsString())).toPlainString());
        applicant(r.get("applyId").getAsString()).addProperty("status", 2);
    }

    /** Ends the review of a displacement: passed swaps the given-up customer for the new one; desc is the reason shown. */
    public synchronized void reviewSubstitution(String phone, String id, boolean passed, String desc) {
        JsonObject u = users.get(phone);
        JsonObject r = record(u, id);
        r.addProperty("auditStatus", passed ? 2 : 3);
        r.addProperty("auditDesc", desc);
        if (!passed) return;
        JsonObject old = record(u, r.get("ascriptionId").getAsString());
        u.getAsJsonArray("grabs").remove(old);
        applicant(old.get("applyId").getAsString()).addProperty("status", 2);
        applicant(r.get("applyId").getAsString()).addProperty("status", 3);
    }

    /**
     * Delivers an applicant to the user as a paid push plan does (我下单的, type 3); returns the record id. An open
     * applicant becomes the user's; one already taken comes as bought by another (applyStatus 3).
     */
    public synchronized String pushOrder(String phone, String applyId) {
        JsonObject a = applicant(applyId);
        JsonObject r = orders.record(users.get(phone), a);
        r.addProperty("type", 3);
        r.addProperty("applyStatus", a.get("status").getAsInt() == 2 ? 0 : a.get("status").getAsInt());
        r.addProperty("getType", 1);
        r.addProperty("paid", "0");
        r.addProperty("noRefund", false);
        a.addProperty("status", 3);
        users.get(phone).getAsJsonArray("grabs").add(r);
        return r.get("id").getAsString();
    }

    /** Settles the user's unpaid payment orders ("payOrders" of user()), as the gateways' notices would; no stand-in pays. */
    public synchronized void payOrders(String phone) {
        PayFuncs.settle(users.get(phone));
    }

    // ---- state helpers for the handler groups

    /** The seeded applicant (loan order) with this applyId, or null. */
    JsonObject applicant(String applyId) {
        for (JsonElement e : seed.getAsJsonArray("applicants")) {
            if (e.getAsJsonObject().get("applyId").getAsString().equals(applyId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's ownership record (grab or displacement) with this id, or null. */
    static JsonObject record(JsonObject u, String id) {
        for (String list : new String[]{"grabs", "substitutions"}) {
            for (JsonElement e : u.getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String text(String key) {
        return seed.getAsJsonObject("texts").get(key).getAsString();
    }

    JsonObject newUser(String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", newId());
        u.addProperty("tel", phone);
        for (String k : new String[]{"province", "provinceCode", "city", "cityCode", "district", "districtCode", "password"}) {
            u.addProperty(k, "");
        }
        u.addProperty("isCheck", 0);
        u.addProperty("balance", "0.00");
        u.addProperty("giveBalance", "0.00");
        u.addProperty("repaidBalance", "0.00");
        u.addProperty("level", 0);
        u.addProperty("integral", 0);
        u.addProperty("pushMember", false);
        for (String k : new String[]{"history", "favourites", "grabs", "substitutions", "messages", "coupons", "reports"}) {
            u.add(k, new JsonArray());
        }
        for (JsonElement e : seed.getAsJsonArray("welcomeMessages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("id", Integer.parseInt(newId()));
            m.addProperty("userId", u.get("userId").getAsInt());
            m.addProperty("createTime", Instant.now().toEpochMilli());
            u.getAsJsonArray("messages").add(m);
        }
        users.put(phone, u);
        System.out.println("[backend] new user " + phone + " id " + u.get("userId").getAsString());
        return u;
    }

    JsonObject userById(String userId) {
        for (JsonObject u : users.values()) {
            if (u.get("userId").getAsString().equals(userId)) return u;
        }
        return null;
    }

    JsonObject ok(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "成功");
        o.add("result", gson.toJsonTree(result));
        return o;
    }

    JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** A small PNG showing the text. */
    static byte[] picture(String text, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8F0FE));
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0x1A4FA0));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h * 2 / 3, w * 3 / 2 / Math.max(1, text.length()))));
        FontMetrics m = g.getFontMetrics();
        g.drawString(text, (w - m.stringWidth(text)) / 2, (h + m.getAscent() - m.getDescent()) / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        Object answer;
        int status = 200;
        synchronized (this) {
            try {
                Call c = read(ex);
                System.out.println("[backend] " + c.path + " " + c.func + " " + c.params);
                Object[] given = nextAnswers.containsKey(c.func) ? nextAnswers.remove(c.func) : nextAnswers.remove(c.path);
                if (given != null) {
                    status = (int) given[0];
                    answer = given[1];
                } else {
                    Handler h = paths.get(c.path);
                    if (h == null) h = paths.get(c.path.substring(0, c.path.lastIndexOf('/') + 1));
                    if (h == null && c.path.equals("/service")) h = funcs.get(c.func);
                    answer = h == null ? fail(404, "未知的请求: " + c.path + " " + c.func) : h.handle(c);
                }
            } catch (Exception e) {
                e.printStackTrace();
                answer = fail(500, "服务器开小差了: " + e);
            }
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Call read(HttpExchange ex) throws IOException {
        Call c = new Call();
        c.path = ex.getRequestURI().getPath();
        c.remote = ex.getRemoteAddress().getAddress().getHostAddress();
        form(ex.getRequestURI().getRawQuery(), c.fields);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), c);
        } else if (type != null && type.startsWith("application/json")) {
            c.params = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
        } else {
            form(new String(body, UTF_8), c.fields);
        }
        String json = c.fields.get("json");
        if (json != null) {
            JsonObject envelope = JsonParser.parseString(json).getAsJsonObject();
            c.func = envelope.has("func") ? envelope.get("func").getAsString() : "";
            if (envelope.get("params") instanceof JsonObject) c.params = envelope.getAsJsonObject("params");
        }
        return c;
    }

    private static void form(String s, Map<String, String> fields) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Call c) {
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            Matcher m = name.matcher(headers);
            if (!m.find()) continue;
            byte[] value = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(ISO_8859_1);
            if (headers.contains("filename=")) {
                c.files.put(m.group(1), value);
            } else {
                c.fields.put(m.group(1), new String(value, UTF_8));
            }
        }
    }
}
