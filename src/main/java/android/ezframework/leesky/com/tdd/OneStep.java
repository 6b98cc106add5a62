/*
 * Runs a one-tap phone-number login through the verification SDK and falls back to Login_Activity
 * when it cannot. onestepLogin first applies the auth page styling, then pre-logs in. Only on
 * success does it open the auth page, and only a token from that page is posted to the server by
 * verify. A successful response is handed to the caller's login callback. Every fallback starts
 * Login_Activity and finishes the calling activity.
 */
package android.ezframework.leesky.com.tdd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.login.Login_Activity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.igexin.sdk.PushManager;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName : OneStep
 * @Description : (一键登录)
 */
public class OneStep {

    /**
     * Receives the raw server response once a token has been checked; it is called only on a
     * successful HTTP response.
     */
    public interface login {
        void doLogin(Response<String> response);
    }

    /**
     * The UI config is set before preLogin, so it is already registered when loginAuth opens the
     * auth page.
     */
    public static void onestepLogin(final Activity activity, final login callback) {
        //一键登陆界面
        //自定义登陆界面
        setCustomUI(activity);
        /**
         * 1.调用接口函数preLogin进行预登陆
         * 2.成功后调用登录页面loginAuth()
         */
        JVerificationInterface.preLogin(activity, 5000, new PreLoginListener() {
            @Override
            public void onResult(final int code, String message) {
                Log.v("aaaaa", "返回code：" + code + "返回信息：" + message);
                // Only code 7000 continues to the auth page; 7001 and every other code take the
                // same fallback, so the two branches below behave alike.
                if (code == 7000) {
                    JVerificationInterface.loginAuth(activity, false, new VerifyListener() {
                        @Override
                        public void onResult(final int resultCode, final String token, String result) {
                            // 6000 passes the token to verify and 6002 falls back to the login
                            // screen; any other result code is ignored here.
                            if (resultCode == 6000) {
                                Log.v("bbbbb", resultCode + "///" + token);
                                verify(token, callback, activity);
                            } else if (resultCode == 6002) {
                                // finish() removes the calling activity from the back stack, so
                                // going back from the login screen does not return to it.
                                activity.startActivity(new Intent(activity, Login_Activity.class));
                                activity.finish();
                            }
                        }
                    });
                } else if (code == 7001) {
                    activity.startActivity(new Intent(activity, Login_Activity.class));
                    activity.finish();
                } else {
                    activity.startActivity(new Intent(activity, Login_Activity.class));
                    activity.finish();
                }
            }
        });
    }

    private static void verify(String token, final login callback, Context context) {
        // The server receives the token as "key", a fixed channel string, and the push client id
        // read from PushManager.
        Map<String, String> params = new HashMap<>();
        params.put("key", token);
        params.put("channel", "tdd-yyb");
        params.put("clientId", PushManager.getInstance().getClientid(context));
        // Posted under request id 1084. doLogin is called only from onSuccess, so after a network
        // or server error the callback is not invoked at all.
        MyHttp.post(new Requests(1084, params), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.v("aaaaa", response.body());
                callback.doLogin(response);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Builds the auth page configuration and registers it with the SDK, where it applies to the
     * next auth page that is opened.
     */
    private static void setCustomUI(Context context) {

        Button livePlanBtn = new Button(context);
        livePlanBtn.setText("导航栏按钮");

        RelativeLayout.LayoutParams navButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        navButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        livePlanBtn.setLayoutParams(navButtonParams);
        // The vertical offsets stack the page from top to bottom: logo at 50, number field at 170,
        // slogan at 230, login button at 254, so moving one can overlap a neighbour.
        // setPrivacyState(true) starts the privacy checkbox checked.
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()

                //授权页背景图
                .setAuthBGImgPath("main_bg")

                //标题栏颜色
                .setNavColor(context.getResources().getColor(R.color.mainColor))
                .setNavText("登录")
                .setNavTextColor(Color.WHITE)    //标题字体颜色
                .setNavReturnImgPath("umcsdk_return_bg")   //标题栏返回按钮图片

                .setLogoWidth(70)//应用程序logo图片宽度(dp)
                .setLogoHeight(70)//应用程序logo图片高度(dp)
                .setLogoHidden(false)//是否隐藏应用程序logo

                .setNumberColor(0xff333333)//号码字段文字颜色

                //登录按钮文字
                .setLogBtnText("一键登录")
                //登录按钮字体颜色
                .setLogBtnTextColor(Color.WHITE)
                //登录按钮背景图
                .setLogBtnImgPath("round_jianbian")

                //设置授权页隐私条款文字
                .setAppPrivacyOne("示例平台服务协议", Urls.login_item0())
                .setAppPrivacyColor(0xff666666, 0xff0085D0)     //隐私字段颜色

                //复选框默认状态下图片
                .setUncheckedImgPath("umcsdk_uncheck_image")
                //复选框选中状态下图片
                .setCheckedImgPath("umcsdk_check_image")

                .setSloganTextColor(0xff999999)//标语字段颜色
                .setLogoOffsetY(50)//应用程序图标y偏移量
                .setLogoImgPath("logo_cm")
                .setNumFieldOffsetY(170)
                .setSloganOffsetY(230)
                .setLogBtnOffsetY(254)
                .setNumberSize(18)//号码字段大小
                .setPrivacyState(true)//选择框初始状态
                .setNavTransparent(false)//导航栏是否透明
                .build();


        JVerificationInterface.setCustomUIWithConfig(uiConfig);
    }
}
