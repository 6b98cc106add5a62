// Stand-in backend, certification: picture uploads (app/uploadImage.do, part imgData, answered with the picture's
// url, which /upload/ then serves), the application (1007 at app/me/newShimingApprove.do: the user goes under
// review) and the earlier application with its refused items (1069). The review itself is a test hook.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class PerfectFuncs {

    /** The text fields of an application; the pictures are the url fields below. */
    private static final String[] FIELDS = {"name", "idNumber", "city", "orgType", "orgName"};
    private static final String[] PICTURES = {"mianguanImg", "sfzzmImg", "sfzfmImg", "sfzscImg", "zzzmGpImg", "zzzmMpImg"};
    private static final String UPLOADS = "http://r.loanapp.example/upload/";

    private final Server s;
    /** Uploaded pictures by name (the digest of their bytes). */
    private final Map<String, byte[]> pictures = new HashMap<>();

    PerfectFuncs(Server s) {
        this.s = s;
        s.paths.put("/app/uploadImage.do", this::upload);
        s.paths.put("/upload/", c -> {
            byte[] picture = pictures.get(c.path.substring(c.path.lastIndexOf('/') + 1));
            return picture != null ? picture : s.fail(404, "图片不存在");
        });
        s.paths.put("/app/me/newShimingApprove.do", this::apply);
        s.funcs.put("1069", this::application);
    }

    private JsonObject upload(Server.Call c) throws Exception {
        byte[] file = c.files.get("imgData");
        if (file == null || file.length == 0) return s.fail(1, "请选择图片");
        String name = new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(file)).toString(16) + ".jpg";
        pictures.put(name, file);
        JsonObject r = new JsonObject();
        r.addProperty("url", UPLOADS + name);
        return s.ok(r);
    }

    private boolean uploaded(String url) {
        return url.startsWith(UPLOADS) && pictures.containsKey(url.substring(UPLOADS.length()));
    }

    /** Code 5 with a message the app shows while a review runs or after approval; the user goes under review. */
    private JsonObject apply(Server.Call c) {
        JsonObject u = s.userById(c.param("userId"));
        if (u == null) return s.fail(2, "用户不存在，请重新登录");
        int isCheck = u.get("isCheck").getAsInt();
        if (isCheck == 1) return s.fail(5, "您的认证信息正在审核中，请勿重复提交");
        if (isCheck == 2) return s.fail(5, "您已通过认证，无需再次申请");
        for (String k : FIELDS) {
            if (c.param(k).trim().isEmpty()) return s.fail(1, "资料不完整");
        }
        for (String k : PICTURES) {
            boolean optional = k.startsWith("zzzm");
            if (c.param(k).isEmpty() ? !optional : !uploaded(c.param(k))) return s.fail(1, "图片未上传");
        }
        if (c.param("zzzmGpImg").isEmpty() && c.param("zzzmMpImg").isEmpty()) return s.fail(1, "请上传工牌或名片");
        JsonObject a = new JsonObject();
        a.addProperty("userName", c.param("name"));
        for (String k : new String[]{"idNumber", "city", "province", "orgType", "orgName"}) a.addProperty(k, c.param(k));
        a.addProperty("provinceCode", c.intParam("provinceCode", 0));
        a.addProperty("cityCode", c.intParam("cityCode", 0));
        for (String k : PICTURES) {
            if (!c.param(k).isEmpty()) a.addProperty(k + "Path", c.param(k));
        }
        a.addProperty("userId", u.get("userId").getAsInt());
        u.add("application", a);
        u.addProperty("isCheck", 1);
        JsonObject o = s.ok(null);
        o.addProperty("message", "申请成功");
        return o;
    }

    private JsonObject application(Server.Call c) {
        JsonObject u = s.userById(c.param("userId"));
        if (u == null) return s.fail(2, "用户不存在，请重新登录");
        if (!u.has("application")) return s.fail(1, "暂无认证信息");
        JsonObject a = u.getAsJsonObject("application").deepCopy();
        a.add("isCheck", u.get("isCheck"));
        JsonObject o = s.ok(a);
        o.addProperty("message", "查询成功");
        return o;
    }

    // ---- for tests

    /** Ends the review of the user's application: approved with no refused items, else refused for those items. */
    public static void review(Server s, String phone, int... refused) {
        synchronized (s) {
            JsonObject u = s.users.get(phone);
            JsonArray list = new JsonArray();
            for (int item : refused) list.add(item);
            u.getAsJsonObject("application").add("isRefuseList", list);
            u.addProperty("isCheck", refused.length == 0 ? 2 : 3);
        }
    }
}
