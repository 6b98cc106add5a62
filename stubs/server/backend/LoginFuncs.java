// Stand-in backend, login: captcha picture (1004 at sendMapCode.do), SMS code (1005; the captcha is checked when one
// is sent, the password reset sends none), SMS login (1002: the captcha check at yzmLogin.do, then the login at
// /service; an unknown phone becomes a new user), password login (1001 at pwLogin.do).
package backend;

import com.google.gson.JsonObject;

import java.util.Base64;

class LoginFuncs {

    private static final String CAPTCHA_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";

    private final Server s;

    LoginFuncs(Server s) {
        this.s = s;
        s.paths.put("/app/login/sendMapCode.do", c -> captcha());
        s.paths.put("/app/login/yzmLogin.do", c -> captchaOk(c.param("mapCode")) ? s.ok(null) : s.fail(1, s.text("wrongMapCode")));
        s.paths.put("/app/login/pwLogin.do", this::passwordLogin);
        s.funcs.put("1005", this::sendSms);
        s.funcs.put("1002", this::smsLogin);
    }

    /** The picture (Base64 PNG in "bs") and, as the app expects, its text in "code". */
    private JsonObject captcha() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) text.append(CAPTCHA_CHARS.charAt(s.random.nextInt(CAPTCHA_CHARS.length())));
        s.captcha = text.toString();
        System.out.println("[backend] captcha " + s.captcha);
        JsonObject o = new JsonObject();
        o.addProperty("code", s.captcha);
        o.addProperty("bs", Base64.getEncoder().encodeToString(Server.picture(s.captcha, 120, 44)));
        return o;
    }

    private boolean captchaOk(String text) {
        return !s.captcha.isEmpty() && s.captcha.equalsIgnoreCase(text.trim());
    }

    private JsonObject sendSms(Server.Call c) {
        String phone = c.param("phone");
        if (!phone.matches("1\\d{10}")) return s.fail(1, s.text("wrongPhone"));
        if (c.params.has("mapCode") && !captchaOk(c.param("mapCode"))) return s.fail(1, s.text("wrongMapCode"));
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": " + code);
        return s.ok(null);
    }

    private JsonObject smsLogin(Server.Call c) {
        String phone = c.param("userName");
        String code = s.smsCodes.get(phone);
        if (code == null || !code.equals(c.param("smsCode").trim())) return s.fail(1, s.text("wrongSmsCode"));
        s.smsCodes.remove(phone);
        JsonObject u = s.users.get(phone);
        return s.ok(loginResult(u != null ? u : s.newUser(phone)));
    }

    private JsonObject passwordLogin(Server.Call c) {
        if (!captchaOk(c.param("code"))) return s.fail(1, s.text("wrongMapCode"));
        JsonObject u = s.users.get(c.param("userName"));
        if (u != null && u.get("password").getAsString().isEmpty()) return s.fail(1, s.text("passwordNotSet"));
        if (u == null || !u.get("password").getAsString().equals(c.param("password"))) return s.fail(1, s.text("wrongPassword"));
        return s.ok(loginResult(u));
    }

    /** The user as the app keeps it (UserBean). */
    private static JsonObject loginResult(JsonObject u) {
        JsonObject r = new JsonObject();
        r.addProperty("vip", u.get("level").getAsString());
        for (String k : new String[]{"tel", "userId", "province", "provinceCode", "city", "cityCode", "district", "districtCode"}) {
            r.add(k, u.get(k));
        }
        return r;
    }
}
