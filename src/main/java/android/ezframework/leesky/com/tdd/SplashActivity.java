/*
 * Entry screen that decides where the app starts. While the FIRST preference is empty, it overlays
 * a consent dialog: declining closes the app, and accepting continues. Continuing either skips the
 * permission prompt for whitelisted builds or requests a fixed permission set, and in both cases
 * it calls launch. launch initializes the SDKs, records the first run, and after delayMillis opens
 * the login screen, or restores a saved user and opens the main screen.
 */
package android.ezframework.leesky.com.tdd;

import android.Manifest;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.config.AppConfig;
import android.ezframework.leesky.com.tdd.login.Login_Activity;
import android.ezframework.leesky.com.tdd.utils.GsonTools;
import android.ezframework.leesky.com.tdd.utils.HandleSubscriber;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Requested together in one prompt; startup continues even if some are refused.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Used as both the preference file name and the key; any non-empty value marks the first run
     * as done.
     */
    private final String FIRST = "FIRST";
    private RxPermissions rxPermissions;

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        String firstFlag = getSharedPreferences(FIRST, MODE_PRIVATE).getString(FIRST, null);

        if (TextUtils.isEmpty(firstFlag)) {
            initLoginDialog();
        } else {
            applyLauncher();
        }
    }

    public void initLoginDialog() {
        // The dialog is added straight onto the window's decor view so it covers the whole screen;
        // only affirm removes it.
        View dialog = View.inflate(context, R.layout.details_dialog_login, null);
        View dialog_0 = dialog.findViewById(R.id.dialog_0);
        View dialog_1 = dialog.findViewById(R.id.dialog_1);
        View cancel = dialog.findViewById(R.id.cancel);
        View affirm = dialog.findViewById(R.id.affirm);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(dialog);
        dialog_0.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("TITLE", "平台隐私政策");
            intent.putExtra("serviceUrl", Urls.login_item3());
            startActivity(intent);
        });
        dialog_1.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("TITLE", "平台服务协议");
            intent.putExtra("serviceUrl", Urls.login_item0());
            startActivity(intent);
        });
        // Cancelling finishes without writing FIRST, so the dialog appears again on the next
        // start.
        cancel.setOnClickListener(v -> {
            finish();
        });
        affirm.setOnClickListener(v -> {
            decorView.removeView(dialog);
            applyLauncher();
        });
    }

    /**
     * Destination chosen by each delayed task just before it calls start().
     */
    Intent intent;
    /**
     * Time in milliseconds that the splash stays up before navigating.
     */
    long delayMillis = 3000;

    public void start() {
        startActivity(intent);
        finish();
        // Called after startActivity and finish so that splash_in/splash_out replace the default
        // transition.
        overridePendingTransition(R.anim.splash_in, R.anim.splash_out);
    }

    /**
     * 申请权限
     */
    private void applyLauncher() {

        // If the whitelist contains "tdd-yyb", the permission prompt is skipped and launch runs at
        // once.
        List<String> ignorePermissionWhiteList = new ArrayList<>(Arrays.asList(AppConfig.LAUNCH_PERMISSION_IGNORE_CHECK_WHITELIST));
        if (ignorePermissionWhiteList.contains("tdd-yyb")) {
            launch();
            return;
        }

        if (rxPermissions == null) rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(PERMISSIONS)
                .subscribe(new HandleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        // granted is false when any of PERMISSIONS was refused; launch is called
                        // either way.
                        super.onNext(granted);
                        if (!granted)
                            toast("部分权限已被拒绝，这将会导致相关功能无法使用！");

                        launch();

                    }
                });
    }

    /**
     * Handles a login reply: code 0 parses the "result" JSON into the app's UserBean and opens the
     * main screen, and any other code shows the server's message. A malformed body is only logged.
     */
    public void loginSuccess(Response<String> response) {
        try {
            JSONObject json = new JSONObject(response.body());
            if (json.getInt("code") == 0) {
                String data = json.getString("result");
                UserBean bean = GsonTools.fromJson(data, UserBean.class);
                getMyApp().setUserBean(bean);
                toast("登录成功");
                startActivity(new Intent(context, MainActivity.class));
                finish();
            } else {
                toast(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void launch() {
        /**
         * 初始化SDK
         */
        getMyApp().initSdk();
        /**
         * 是否第一次进入
         */
        String firstFlag = getSharedPreferences(FIRST, MODE_PRIVATE).getString(FIRST, null);
        // On the first run the flag is written before the delay, so the login screen is the
        // destination even if user JSON is stored.
        if (TextUtils.isEmpty(firstFlag)) {
            getSharedPreferences(FIRST, MODE_PRIVATE).edit().putString(FIRST, FIRST).apply();
            getHandler().postDelayed(() -> {
                intent = new Intent(context, Login_Activity.class);
                start();
            }, delayMillis);
        } else {
            MyApp application = (MyApp) getApplication();
            String userJson = application.getUserJson();
            // A null or empty saved JSON counts as logged out.
            if (userJson == null || userJson.isEmpty()) {
                // 用户没登陆
                getHandler().postDelayed(() -> {
                    intent = new Intent(context, Login_Activity.class);
                    start();
                }, delayMillis);
            } else {
                // The saved user is set on the application before MainActivity is started.
                UserBean userBean = GsonTools.fromJson(userJson, UserBean.class);
                application.setUserBean(userBean);
                getHandler().postDelayed(() -> {
                    intent = new Intent(context, MainActivity.class);
                    start();
                }, delayMillis);
            }
        }
    }

}
