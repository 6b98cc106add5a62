// Stand-in backend, main screen: update check (1039), campaign pop-up (1093), applicant list and search (1012),
// search categories and history (1013), the "mine" tab (1028 with what BalanceActivity, ServiceActivity and
// SettingActivity read, 1035, 1307, 7001), the client's IP (ipinfo.io/json)
// and pictures under /resource/img/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class MainFuncs {

    /** The fields of an applicant that the list rows read. */
    private static final String[] ROW_FIELDS = {"applyId", "name", "amount", "amountStatus", "amountStr", "occupation", "occupationName",
            "zone", "applyTime", "haveCar", "haveHouse", "uInsurance", "salary", "sesamePoint", "payMethods", "status"};

    private final Server s;

    MainFuncs(Server s) {
        this.s = s;
        s.funcs.put("1039", this::versions);
        s.funcs.put("1093", c -> s.ok(campaign()));
        s.funcs.put("1012", this::applicants);
        s.funcs.put("1013", this::searchConditions);
        s.funcs.put("1028", c -> withUser(c, u -> {
            // Withdrawal: closed ("2") until certified, else the web entry ("0"); old users with a withdrawable part use the form.
            JsonObject r = field(u, "isCheck");
            r.addProperty("showStatus", u.get("isCheck").getAsInt() == 2 ? "0" : "2");
            r.addProperty("old", u.get("repaidBalance").getAsDouble() > 0);
            r.add("vip", u.get("level"));
            r.addProperty("serviceType", OrderFuncs.intOf(u, "serviceType"));
            return r;
        }));
        s.funcs.put("1035", c -> withUser(c, u -> {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"balance", "giveBalance", "repaidBalance", "level"}) r.add(k, u.get(k));
            return r;
        }));
        s.funcs.put("1307", c -> withUser(c, u -> u.get("messages")));
        s.funcs.put("7001", c -> withUser(c, u -> u.get("pushMember")));
        s.paths.put("/json", c -> {
            JsonObject o = new JsonObject();
            // Only the ip field is answered here, taken from the caller's remote address, unlike
            // the public ipinfo.io service, whose /json answer also carries fields such as city,
            // region, country and loc.
            o.addProperty("ip", c.remote);
            return o;
        });
        s.paths.put("/resource/img/", c -> {
            String name = c.path.substring(c.path.lastIndexOf('/') + 1).replaceAll("\\.\\w+$", "");
            return Server.picture(name, 600, 400);
        });
    }

    private JsonObject withUser(Server.Call c, Function<JsonObject, Object> answer) {
        JsonObject u = s.userById(c.param("userId"));
        return u == null ? s.fail(2, "用户不存在，请重新登录") : s.ok(answer.apply(u));
    }

    private static JsonObject field(JsonObject u, String name) {
        JsonObject r = new JsonObject();
        r.add(name, u.get(name));
        return r;
    }

    /** The versions published for the caller's os, newest first; the app compares the first with its own. */
    private JsonObject versions(Server.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("versions")) {
            if (e.getAsJsonObject().get("os").getAsString().equals(c.param("os"))) list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingInt((JsonObject v) -> v.get("preVer").getAsInt()).reversed());
        return s.ok(list);
    }

    /** The campaign running today, or null. */
    private JsonObject campaign() {
        String today = LocalDate.now().toString();
        for (JsonElement e : s.seed.getAsJsonArray("campaigns")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("start").getAsString().compareTo(today) <= 0 && c.get("end").getAsString().compareTo(today) >= 0) return c;
        }
        return null;
    }

    /**
     * Applicants, newest first, paged. A keyword matches name, occupation or zone and goes to the user's search
     * history; a condition is a category id (its filter) or the id of a history entry (its keyword).
     */
    private JsonObject applicants(Server.Call c) {
        JsonObject u = s.userById(c.param("userId"));
        String keyword = c.param("keyword").trim();
        int condition = c.intParam("condition", 0);
        JsonObject filter = new JsonObject();
        if (keyword.isEmpty()) {
            for (JsonElement e : s.seed.getAsJsonArray("categories")) {
                if (e.getAsJsonObject().get("id").getAsInt() == condition) filter = e.getAsJsonObject().getAsJsonObject("filter");
            }
            for (JsonElement e : u == null ? new JsonArray() : u.getAsJsonArray("history")) {
                if (e.getAsJsonObject().get("id").getAsInt() == condition) keyword = e.getAsJsonObject().get("name").getAsString();
            }
        } else if (u != null) {
            remember(u.getAsJsonArray("history"), keyword);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("applicants")) {
            JsonObject a = e.getAsJsonObject();
            if (matches(a, keyword) && matches(a, filter)) rows.add(row(a));
        }
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("applyTime").getAsString()).reversed());
        return s.ok(applyList(rows, c));
    }

    private static boolean matches(JsonObject a, String keyword) {
        for (String k : new String[]{"name", "occupationName", "zone"}) {
            if (a.get(k).getAsString().contains(keyword)) return true;
        }
        return false;
    }

    private static boolean matches(JsonObject a, JsonObject filter) {
        for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
            if (!f.getValue().equals(a.get(f.getKey()))) return false;
        }
        return true;
    }

    static JsonObject row(JsonObject a) {
        JsonObject r = new JsonObject();
        for (String k : ROW_FIELDS) r.add(k, a.get(k));
        r.addProperty("amount", a.get("amount").getAsString());
        r.add("id", a.get("applyId"));
        r.add("applyStatus", a.get("status"));
        return r;
    }

    /** Puts the keyword first in the history (10 at most), with a fresh id. */
    private void remember(JsonArray history, String keyword) {
        List<JsonElement> list = history.asList();
        list.removeIf(e -> e.getAsJsonObject().get("name").getAsString().equals(keyword));
        JsonObject h = new JsonObject();
        h.addProperty("id", Integer.parseInt(s.newId()));
        h.addProperty("name", keyword);
        list.add(0, h);
        while (list.size() > 10) list.remove(10);
    }

    static JsonObject applyList(List<JsonObject> rows, Server.Call c) {
        int size = Math.max(1, c.intParam("pageSize", 10));
        int from = (Math.max(1, c.intParam("pageIndex", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) page.add(rows.get(i));
        JsonObject r = new JsonObject();
        r.add("applyList", page);
        return r;
    }

    private JsonObject searchConditions(Server.Call c) {
        JsonObject u = s.userById(c.param("userId"));
        if (u == null) return s.fail(2, "用户不存在，请重新登录");
        JsonObject r = new JsonObject();
        r.add("histoyList", u.get("history"));
        JsonArray keywords = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("categories")) {
            JsonObject k = new JsonObject();
            k.add("id", e.getAsJsonObject().get("id"));
            k.add("name", e.getAsJsonObject().get("name"));
            keywords.add(k);
        }
        r.add("keywordList", keywords);
        return s.ok(r);
    }
}
