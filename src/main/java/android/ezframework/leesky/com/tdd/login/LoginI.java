/*
 * Callbacks through which the login presenter passes replies, messages, SMS parameters and captcha
 * data back to its screen.
 */
package android.ezframework.leesky.com.tdd.login;

import com.lzy.okgo.model.Response;

import java.util.Map;

public interface LoginI {
    void loginSuccess(Response<String> response);
    void toast(String msg);
    Map getSmsMap();
    void getImageCodeSucc(Map<String, String> result);
}
