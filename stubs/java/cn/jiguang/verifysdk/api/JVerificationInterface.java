// Stands in for JVerification's JVerificationInterface (cn.jiguang.verifysdk.api), which no registry
// serves: a sign-in stand-in with no carrier behind it; it answers on the main thread the way an
// unavailable service does, pre-login with 7001 and sign-in with 6001, so callers take their
// fallback path.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(7001, "verification service unavailable");
            }
        });
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(6001, "verification service unavailable", null);
            }
        });
    }
}
