/*
 * Sends login requests for a LoginI screen and reports each outcome back through it. Password
 * login posts the caller's map and passes the raw reply to loginSuccess. Code login first posts
 * the image-captcha map, and only a reply code of 0 goes on to smsLogin, which asks the screen for
 * the SMS parameters at that moment. getImageCode fetches a new captcha and hands its bs and code
 * fields to the screen. Transport failures and parse failures both end in a toast through onError.
 */
package android.ezframework.leesky.com.tdd.login;

import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;

import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginPre {

    private LoginI loginI;

    public LoginPre(LoginI loginI) {
        this.loginI = loginI;
    }

    public void login_password(Map map, MyHttp.ProgressListener progressListener) {

        MyHttp.post(Urls.login_password(), new Requests(Urls.APP_PW_LOGIN, map),
                new MyHttp.MyStringCallback(progressListener) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A reply arriving counts as success here; the reply's own code is checked
                        // by the screen in loginSuccess.
                        loginI.loginSuccess(response);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        loginI.toast("登录失败");
                    }
                });

    }



        public void checkMapCode(Map<String, Object> map, MyHttp.ProgressListener progressListener) {
        MyHttp.post(Urls.login_code(),new Requests(Urls.APP_YZM_LOGIN,
                        map), new MyHttp.MyStringCallback(progressListener) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // Code 0 means the server accepted the image captcha, and only then is the SMS
                    // login sent; any other code stops with a toast.
                    if(jsonObject.getInt("code") == 0){
                        smsLogin();
                    }else{
                        loginI.toast("图形验证码输入有误");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Parse failures are routed into onError, so the user sees the same
                    // login-failed toast as for a network error.
                    onError(response);
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loginI.toast("登录失败");
            }
        });

    }

    /**
     * Uses the callback without a progress listener, so no progress is shown for this second step.
     * The map is read from the screen now, after the captcha check, so it reflects the fields as
     * they are at that point.
     */
    public void smsLogin(){

        MyHttp.post(new Requests(Urls.APP_YZM_LOGIN,
                loginI.getSmsMap()), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                loginI.loginSuccess(response);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loginI.toast("登录失败");
            }
        });

    }




    public void getImageCode(MyHttp.ProgressListener progressListener){
        Log.v("aaaaa",Urls.getImageCode());
        MyHttp.post(Urls.getImageCode(),new Requests(Urls.APP_SEND_MAP_CODE),
                new MyHttp.MyStringCallback(progressListener) {
                    @Override
            public void onSuccess(Response<String> response) {
                try {
                    System.out.println("--------------------"+response.body());
                    JSONObject jsonObject = new JSONObject(response.body());
                    // The screen decodes bs as a base64 image and keeps code to compare with what
                    // the user types.
                    Map<String,String> result = new HashMap<String, String>();
                    result.put("bs",jsonObject.getString("bs"));
                    result.put("code",jsonObject.getString("code"));
                    loginI.getImageCodeSucc(result);
                }catch (Exception e){
                    e.printStackTrace();
                    // A reply missing either bs or code throws here, and the user is told to tap
                    // the image to load a new captcha.
                    onError(response);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loginI.toast("网络不给力，点击刷新图片验证码");
            }
        });
    }
}
