// Stand-in backend, complaints (吐槽): everyone's complaints, of one topic or all, by page (1052), mine with their month
// and day (1053), one complaint (1056), the files of a new one (app/saveComplainFile.do: parts img0..img2 and voice,
// served back under /resource/complain/), filing it (1055) and deleting mine (1057). The seed holds other users'
// complaints, some with the service's reply; mCount is the number of complaints of the topic.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class ComplainFuncs {

    private final Server s;
    /** Uploaded files by the name in their URL. */
    private final Map<String, byte[]> files = new HashMap<>();

    ComplainFuncs(Server s) {
        this.s = s;
        s.funcs.put("1052", c -> s.ok(page(c, list(c.param("type"), null))));
        s.funcs.put("1053", c -> withUser(c, u -> {
            List<JsonObject> rows = list("", u.get("userId").getAsString());
            for (JsonObject r : rows) {
                String time = r.get("createTime").getAsString();
                r.addProperty("mMonth", Integer.parseInt(time.substring(5, 7)));
                r.addProperty("mDay", time.substring(8, 10));
            }
            return s.ok(page(c, rows));
        }));
        s.funcs.put("1056", c -> {
            for (JsonObject r : list("", null)) {
                if (r.get("id").getAsString().equals(c.param("id"))) return s.ok(r);
            }
            return s.fail(1, "该吐槽已删除");
        });
        s.funcs.put("1055", c -> withUser(c, u -> save(c, u)));
        s.funcs.put("1057", c -> withUser(c, u -> {
            List<String> ids = Arrays.asList(c.param("ids").split(","));
            JsonArray all = s.seed.getAsJsonArray("complaints");
            int before = all.size();
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i).getAsJsonObject();
                if (r.get("userId").equals(u.get("userId")) && ids.contains(r.get("id").getAsString())) all.remove(i);
            }
            return before == all.size() ? s.fail(1, "没有可删除的吐槽") : s.ok(null);
        }));
        s.paths.put("/app/saveComplainFile.do", this::upload);
        s.paths.put("/resource/complain/", c -> {
            byte[] file = files.get(c.path.substring(c.path.lastIndexOf('/') + 1));
            return file != null ? file : s.fail(404, "文件不存在");
        });
    }

    private JsonObject withUser(Server.Call c, Function<JsonObject, JsonObject> answer) {
        JsonObject u = s.userById(c.param("userId"));
        return u == null ? s.fail(2, "用户不存在，请重新登录") : answer.apply(u);
    }

    /** Copies of the complaints of a topic ("" for all) and of an author (null for all), newest first, with mCount. */
    private List<JsonObject> list(String type, String userId) {
        Map<String, Integer> counts = new HashMap<>();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("complaints")) {
            JsonObject r = e.getAsJsonObject();
            counts.merge(r.get("type").getAsString(), 1, Integer::sum);
            if ((type.isEmpty() || r.get("type").getAsString().equals(type)) && (userId == null || r.get("userId").getAsString().equals(userId))) {
                rows.add(r.deepCopy());
            }
        }
        Collections.reverse(rows);
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("createTime").getAsString()).reversed());
        for (JsonObject r : rows) r.addProperty("mCount", counts.get(r.get("type").getAsString()));
        return rows;
    }

    private static List<JsonObject> page(Server.Call c, List<JsonObject> rows) {
        int size = Math.max(1, c.intParam("pageSize", 10));
        int from = (Math.max(1, c.intParam("pageIndex", 1)) - 1) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    /** A new complaint of the user; its files were uploaded before, and their URLs come along. */
    private JsonObject save(Server.Call c, JsonObject u) {
        int type = c.intParam("type", 0);
        if (type < 1 || type > 4) return s.fail(1, "请选择吐槽类型");
        if (c.param("content").trim().isEmpty()) return s.fail(1, "请输入吐槽内容");
        String tel = u.get("tel").getAsString();
        JsonObject r = new JsonObject();
        r.addProperty("id", s.newId());
        r.add("userId", u.get("userId"));
        r.addProperty("type", type);
        r.addProperty("userName", tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : tel);
        r.addProperty("headimg", "");
        for (String k : new String[]{"title", "content", "imgGroupUrl", "voiceUrl"}) r.addProperty(k, c.param(k));
        r.addProperty("expression", c.intParam("expression", -1));
        r.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        r.addProperty("replyStatus", 0);
        s.seed.getAsJsonArray("complaints").add(r);
        return s.ok(r.get("id"));
    }

    /** Keeps the pictures (parts img0..img2, in order) and the voice note (part voice); answers their URLs. */
    private JsonObject upload(Server.Call c) {
        if (s.userById(c.fields.getOrDefault("userId", "")) == null) return s.fail(2, "用户不存在，请重新登录");
        if (c.files.isEmpty()) return s.fail(1, "请选择文件");
        List<String> imgs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (c.files.containsKey("img" + i)) imgs.add(keep(c.files.get("img" + i), ".png"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("imgGroupUrl", String.join(",", imgs));
        r.addProperty("voiceUrl", c.files.containsKey("voice") ? keep(c.files.get("voice"), ".mp3") : "");
        return s.ok(r);
    }

    private String keep(byte[] file, String extension) {
        String name = "c" + s.newId() + extension;
        files.put(name, file);
        return "http://manage.loanapp.example/resource/complain/" + name;
    }
}
