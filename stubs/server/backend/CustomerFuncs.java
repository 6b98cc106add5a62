// Stand-in backend, my customers: the lists of the orders the user grabbed (1027) and the displacements (1041) with
// paging and filters, a displacement in full (1042), dialing a customer through a virtual number
// (app/dialing/getVPhone.do, then 1068 tells the order was dialed), locking the order to the user, which shows the
// phone (app/dialing/setOrderLock.do), refunds: reasons (1074), proof uploads (app/me/uploadPic.do part IMG,
// app/me/uploadRecording.do part MP3), the request (app/order/refundOrderApply.do) and the review's text (1040).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

class CustomerFuncs {

    private final Server s;
    private final OrderFuncs orders;

    /**
     * Handlers registered in funcs are keyed by function number and those in paths by request
     * path; each one reaches the user's stored objects, so the changes they make persist between
     * calls.
     */
    CustomerFuncs(Server s, OrderFuncs orders) {
        this.s = s;
        this.orders = orders;
        s.funcs.put("1027", this::customers);
        // Displacement requests are appended by OrderFuncs.displace, so reversing the list puts
        // the newest first before MainFuncs.applyList pages it.
        s.funcs.put("1041", c -> withUser(c, u -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : u.getAsJsonArray("substitutions")) rows.add(e.getAsJsonObject());
            Collections.reverse(rows);
            return s.ok(MainFuncs.applyList(rows, c));
        }));
        // Scans the user's displacement records for the applyId asked for and builds the full view
        // from the applicant through OrderFuncs.details.
        s.funcs.put("1042", c -> withUser(c, u -> {
            for (JsonElement e : u.getAsJsonArray("substitutions")) {
                JsonObject r = e.getAsJsonObject();
                if (!r.get("applyId").getAsString().equals(c.param("applyId"))) continue;
                JsonObject d = orders.details(u, s.applicant(r.get("applyId").getAsString()));
                // The phone is only revealed once the displacement review has passed (auditStatus
                // 2); otherwise it is blanked, overriding whatever details set.
                d.addProperty("phone", r.get("auditStatus").getAsInt() == 2 ? s.applicant(r.get("applyId").getAsString()).get("phone").getAsString() : "");
                return s.ok(d);
            }
            return s.fail(3, "该客户已走丢");
        }));
        // refundDesc is the review's text; refund() sets it to "" when a request is filed, so this
        // answers "" while the review is pending.
        s.funcs.put("1040", c -> withRecord(c, (u, r) -> {
            JsonObject d = new JsonObject();
            d.add("desc", r.get("refundDesc"));
            return s.ok(d);
        }));
        // dialed is only set by virtualPhone, so status turns 1 after the first getVPhone.do call
        // for the record.
        s.funcs.put("1068", c -> withRecord(c, (u, r) -> {
            JsonObject d = new JsonObject();
            d.addProperty("status", r.get("dialed").getAsBoolean() ? 1 : 0);
            return s.ok(d);
        }));
        // Locking can be repeated: lockStatus stays 1 and only the message tells a repeat from the
        // first lock.
        s.paths.put("/app/dialing/setOrderLock.do", c -> withRecord(c, (u, r) -> {
            boolean had = r.get("lockStatus").getAsInt() == 1;
            r.addProperty("lockStatus", 1);
            JsonObject o = s.ok(null);
            o.addProperty("message", had ? "该订单已解锁" : "解锁成功");
            return o;
        }));
        s.paths.put("/app/dialing/getVPhone.do", this::virtualPhone);
        s.funcs.put("1074", c -> s.ok(s.seed.get("refundReasons")));
        // Both upload paths share upload(), differing only in the multipart part they read and the
        // message sent when it is missing.
        s.paths.put("/app/me/uploadPic.do", c -> upload(c, "IMG", "请选择图片"));
        s.paths.put("/app/me/uploadRecording.do", c -> upload(c, "MP3", "请选择录音"));
        s.paths.put("/app/order/refundOrderApply.do", c -> withRecord(c, (u, r) -> refund(c, r)));
    }

    interface RecordHandler {
        JsonObject handle(JsonObject user, JsonObject record);
    }

    private JsonObject withUser(Server.Call c, Function<JsonObject, JsonObject> h) {
        JsonObject u = s.userById(c.param("userId"));
        return u == null ? s.fail(2, "用户不存在，请重新登录") : h.apply(u);
    }

    /** The user's record named by ascriptionId, from the json envelope or (uploads) the query. */
    private JsonObject withRecord(Server.Call c, RecordHandler h) {
        // JSON calls carry userId and ascriptionId in params, while multipart uploads carry them
        // as form fields, so params win when present and fields are the fallback.
        String userId = c.params.has("userId") ? c.param("userId") : c.fields.getOrDefault("userId", "");
        String id = c.params.has("ascriptionId") ? c.param("ascriptionId") : c.fields.getOrDefault("ascriptionId", "");
        JsonObject u = s.userById(userId);
        if (u == null) return s.fail(2, "用户不存在，请重新登录");
        JsonObject r = Server.record(u, id);
        return r == null ? s.fail(1, "订单不存在") : h.handle(u, r);
    }

    /**
     * Types 1 (grabbed), 3 (placed), 5 (free orders among the grabbed) and 4 (refunds), newest first, paged; for types
     * 1, 3 and 5 queryDate keeps the ones taken that day and queryMark filters: 0 all, 1 not dialed, 2 dialed,
     * 3 locked (signed), 4 lent (nothing tells), 5 refunded, 6 all (the free-order option).
     */
    private JsonObject customers(Server.Call c) {
        // Type 1 and 3 rows are the stored records themselves, while type 4 rows are deep copies,
        // so the fields added for the refunds list never reach the store.
        return withUser(c, u -> {
            int type = c.intParam("type", 1);
            List<JsonObject> rows = new ArrayList<>();
            List<JsonElement> all = new ArrayList<>(u.getAsJsonArray("grabs").asList());
            // Only the refunds list (type 4) also looks at displacement records, so refunds of
            // those show there too.
            if (type == 4) all.addAll(u.getAsJsonArray("substitutions").asList());
            for (JsonElement e : all) {
                JsonObject r = e.getAsJsonObject();
                int refund = r.get("refundStatus").getAsInt();
                if (type == 4 && refund != 0) {
                    JsonObject row = r.deepCopy();
                    // A finished refund (refundStatus 2) shows getType 4; noReturn becomes 1 for
                    // status 3 and 2 for a finished refund, else 0.
                    row.addProperty("getType", refund == 2 ? 4 : 0);
                    row.addProperty("noReturn", refund == 3 ? 1 : refund == 2 ? 2 : 0);
                    row.add("auditDesc", r.get("refundDesc"));
                    rows.add(row);
                } else if (type != 4 && r.get("type").getAsInt() == (type == 5 ? 1 : type) && (type != 5 || r.get("getType").getAsInt() == 5)
                        && r.get("grabTime").getAsString().startsWith(c.param("queryDate")) && marked(r, c.intParam("queryMark", 0))) {
                    rows.add(r);
                }
            }
            // Records are appended as they are taken, so reversing puts the newest first.
            Collections.reverse(rows);
            return s.ok(MainFuncs.applyList(rows, c));
        });
    }

    /**
     * Mark 0, 6 and any value not listed fall to the default and keep the record.
     */
    private static boolean marked(JsonObject r, int mark) {
        switch (mark) {
            case 1: return !r.get("dialed").getAsBoolean();
            case 2: return r.get("dialed").getAsBoolean();
            case 3: return r.get("lockStatus").getAsInt() == 1;
            case 4: return false;
            case 5: return r.get("refundStatus").getAsInt() == 2;
            default: return true;
        }
    }

    /** A virtual number that reaches the customer (the same one each time); the order then counts as dialed. */
    private JsonObject virtualPhone(Server.Call c) {
        return withRecord(c, (u, r) -> {
            // The number is drawn once per record and then reused: "170" plus eight zero-padded
            // digits, so a draw of 42 gives 17000000042.
            if (!r.has("servingNumber")) r.addProperty("servingNumber", String.format("170%08d", s.random.nextInt(100000000)));
            r.addProperty("dialed", true);
            JsonObject data = new JsonObject();
            data.add("servingNumber", r.get("servingNumber"));
            JsonObject v = new JsonObject();
            v.addProperty("statusCode", 0);
            v.add("data", data);
            // The answer's data is the JSON text of the envelope as a string, not a nested object.
            return s.ok(v.toString());
        });
    }

    private JsonObject upload(Server.Call c, String part, String missing) {
        byte[] file = c.files.get(part);
        // The file is checked before the user and record, so a call with no file fails with the
        // given message even for an unknown user.
        if (file == null || file.length == 0) return s.fail(1, missing);
        return withRecord(c, (u, r) -> {
            JsonObject f = new JsonObject();
            f.addProperty("part", part);
            f.addProperty("size", file.length);
            // Only the part name and size are stored on the record; the bytes themselves are not
            // kept.
            r.getAsJsonArray("uploads").add(f);
            JsonObject o = s.ok(null);
            o.addProperty("message", "上传成功");
            return o;
        });
    }

    /** A refund request with one or more open reasons; it waits for review, and shows in the refunds list (type 4). */
    private JsonObject refund(Server.Call c, JsonObject r) {
        // reasons must be a JSON array in params; anything else counts as no reason.
        JsonArray reasons = c.params.get("reasons") instanceof JsonArray ? c.params.getAsJsonArray("reasons") : new JsonArray();
        if (reasons.isEmpty()) return s.fail(1, "请选择退单原因");
        for (JsonElement e : reasons) {
            // Every reason id must be open in the seed's refundReasons; one unknown or closed id
            // refuses the whole request.
            if (!openReason(e.getAsString())) return s.fail(1, "请选择退单原因");
        }
        if (r.get("noRefund").getAsBoolean()) return s.fail(1, "该订单不支持退单");
        // A displacement record (type 2) can only be refunded after its review passed.
        if (r.get("type").getAsInt() == 2 && r.get("auditStatus").getAsInt() != 2) return s.fail(1, "置换审核通过后才能退单");
        if (r.get("refundStatus").getAsInt() == 1) return s.fail(1, "退单申请正在审核中，请勿重复提交");
        if (r.get("refundStatus").getAsInt() == 2) return s.fail(1, "该订单已退单");
        // refundStatus 1 marks the request as pending, which the checks above then refuse to
        // repeat, and puts the record in the refunds list.
        r.addProperty("refundStatus", 1);
        r.addProperty("refundDesc", "");
        r.add("refundReasons", reasons);
        r.addProperty("refundText", c.param("refundReason"));
        JsonObject o = s.ok(null);
        o.addProperty("message", "退单申请已提交，请等待审核");
        return o;
    }

    private boolean openReason(String reasonId) {
        for (JsonElement e : s.seed.getAsJsonArray("refundReasons")) {
            JsonObject x = e.getAsJsonObject();
            // The first reason with a matching id decides, by its status alone.
            if (x.get("reasonId").getAsString().equals(reasonId)) return x.get("status").getAsInt() == 1;
        }
        return false;
    }
}
