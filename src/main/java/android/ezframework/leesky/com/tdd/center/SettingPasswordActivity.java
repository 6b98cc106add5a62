/*
 * Password reset form: the user enters a phone number, requests an SMS code, then enters the code
 * and the new password twice and submits. The code button uses a GetCodeListener whose getTag
 * reports whether the phone field holds exactly 11 characters, and whose click posts the phone
 * number to the SMS endpoint. The confirm button checks every field locally, packs phone, code and
 * password into a ParamsBean attached through Requests.setParams, and closes the screen when the
 * server answers with code 0.
 */
package android.ezframework.leesky.com.tdd.center;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.GetCodeListener;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPasswordActivity extends BaseActivity {


    private TextView getCode;
    private EditText code;
    private EditText phone;
    /**
     * Confirmation field; it must match passWord exactly before anything is submitted.
     */
    private EditText passWord_;
    private EditText passWord;
    private TextView make_sure;
    boolean tag = true;



    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);

        getCode = (TextView) findViewById(R.id.getCode);
        code = (EditText) findViewById(R.id.code);
        phone = (EditText) findViewById(R.id.phone);
        passWord_ = (EditText) findViewById(R.id.passWord_);
        passWord = (EditText) findViewById(R.id.passWord);
        make_sure = (TextView) findViewById(R.id.make_sure);


        //获取验证码
        getCode.setOnClickListener(new GetCodeListener() {
            @Override
            public void click(View view) {
                //请求网络获取验证码
                Map<String, String> params = new HashMap<>();
                // The phone is sent exactly as typed, without trimming.
                params.put("phone",phone.getText().toString());
                MyHttp.post(new Requests(Urls.APP_SEND_SMS_CODE,params), new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // json stays null when the body is not valid JSON, and the null check
                        // below then skips the response.
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.body());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (response != null &&
                                response.body() != null &&
                                json != null) {
                            try {
                                //判断验证码是否请求成功
                                if (json.getString("code").equals("0")) {
                                    handlerToast("验证码发送成功");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public boolean getTag() {
                String phone_ = phone.getText().toString();
                // Only the length is checked: exactly 11 characters pass, whether or not they are
                // digits.
                if (phone_.isEmpty() || phone_.length() != 11) {
                    toast("请输入正确手机号");
                    return false;
                }
                return true;
            }
        });



        make_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交修改密码
                String user_phone = phone.getText().toString();
                String user_code = code.getText().toString();
                String user_passWord = passWord.getText().toString();
                String user_passWord_ = passWord_.getText().toString();
                // All four fields must be non-empty; a field holding only spaces counts as filled.
                if (user_phone.isEmpty() || user_code.isEmpty()|| user_passWord.isEmpty()||user_passWord_.isEmpty()) {
                    toast("请完整输入信息");
                    return;
                }

                // Exact, case-sensitive comparison of the two password entries.
                if (!user_passWord.equals(user_passWord_)){
                    toast("两次密码不一致");
                    return;
                }

                // The phone number travels as userName alongside the code and new password, sent
                // as a bean rather than a string map.
                Requests request = new Requests(Urls.APP_SET_PW);
                ParamsBean paramsBean = new ParamsBean();
                paramsBean.setCode(user_code);
                paramsBean.setPassword(user_passWord);
                paramsBean.setUserName(user_phone);
                request.setParams(paramsBean);



                MyHttp.post(request, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            String msg = json.getString("message");
                            // message is read before code, so a response without "message" throws
                            // into the catch and shows nothing; otherwise code 0 shows the message
                            // and closes the screen, and any other code shows it and stays.
                            if(json.getInt("code") == 0){
                                toast(msg);
                                finish();
                            }else{
                                toast(msg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        });

    }



    public void codeError(String phone){

    }



    public void sure(View v){


    }



    /**
     * Holds the three values sent with the password request, filled only through its setters in
     * the confirm handler.
     */
    class ParamsBean {

        private String userName;
        private String password;
        private String code;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
