/*
 * Login screen that switches between SMS-code and password login. It checks an image captcha and a
 * terms checkbox locally before handing the request to LoginPre. On creation it seeds
 * imageCodeResponse with empty bs and code and asks for the first captcha. getImageCodeSucc later
 * replaces that map and draws the image. login() and the send-SMS listener both compare the typed
 * captcha with the stored code, ignoring case. loginSuccess parses the reply, stores the user on
 * the app object and opens MainActivity.
 */
package android.ezframework.leesky.com.tdd.login;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.MainActivity;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.bean.Responses;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.center.SettingPasswordActivity;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.utils.GetCodeListener;
import android.ezframework.leesky.com.tdd.utils.GsonTools;
import android.ezframework.leesky.com.tdd.utils.IPUtils;
import android.ezframework.leesky.com.tdd.utils.MyBase64;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends BaseActivity implements LoginI{


    ImageView image, line;
    EditText phoneEdit, codeOrPasswordEdit , imageCodeEdit;
    TextView loginTv,passWordLogin,getcode;
    ImageView tv_check;
    LinearLayout ll;

    ImageView imageCode;


    private long time = 0, count = 0;

    //平台服务协议
    private static final String item0 = "file:///android_asset/平台服务协议.html";
    //信贷经理公约
    private static final String item1 = "file:///android_asset/信贷经理公约.html";
    //信贷员行为规范
    private static final String item2 = "file:///android_asset/信贷员行为规范.html";

    private LoginPre loginPre;




    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_);


        loginPre = new LoginPre(this);
        initView();

    }

    /**
     * 查看协议与隐私政策（登录弹窗）
     */
    public void initLoginDialog() {
        View layout = View.inflate(Login_Activity.this, R.layout.details_dialog_login, null);
        View dialog_item0 = layout.findViewById(R.id.dialog_0);
        View dialog_item1 = layout.findViewById(R.id.dialog_1);
        View cancel = layout.findViewById(R.id.cancel);
        View affirm = layout.findViewById(R.id.affirm);
        // The layout is added straight into the window's decor view, so it covers the screen until
        // affirm removes it.
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(layout);
        dialog_item0.setOnClickListener(view -> {
            //隐私政策
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("TITLE", "淘单单平台隐私政策");
            intent.putExtra("serviceUrl", Urls.login_item3());
            startActivity(intent);
        });

        dialog_item1.setOnClickListener(view -> {
            //平台服务协议
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("TITLE", "淘单单平台服务协议");
            intent.putExtra("serviceUrl", Urls.login_item0());
            startActivity(intent);

        });
        // Declining closes the whole login screen, not just the overlay.
        cancel.setOnClickListener(v -> finish());
        affirm.setOnClickListener(view -> {
            decorView.removeView(layout);
        });
    }

    //跳转到设置密码页面
    public void settingPassword(View view) {
        startActivity(new Intent(context, SettingPasswordActivity.class));
    }

    public void login(View view) {
        login();
    }

    public void initView() {






        passWordLogin = (TextView) findViewById(R.id.passWordLogin);
        imageCode = (ImageView)findViewById(R.id.imageCode);
        getcode = (TextView) findViewById(R.id.getcode);
        image = (ImageView) findViewById(R.id.image);
        line = (ImageView) findViewById(R.id.line);
        codeOrPasswordEdit = (EditText) findViewById(R.id.edit2);
        phoneEdit = (EditText) findViewById(R.id.edit1);
        findViewById(R.id.iv_x).setOnClickListener(view -> phoneEdit.setText(""));
        loginTv = (TextView) findViewById(R.id.tv_login);
        tv_check = (ImageView) findViewById(R.id.tv_check);
        imageCodeEdit = (EditText) findViewById(R.id.imageCodeEdit);


        imageCode.setOnClickListener(view -> {
            // Each tap fetches a new captcha, which replaces the stored code, so text typed for
            // the old image will no longer match.
            loginPre.getImageCode(Login_Activity.this);
        });
        //密码登录 验证码登录
        passWordLogin.setOnClickListener(view -> {
            passWordLogin();
        });
        // The tag holds the checkbox state as a Boolean and starts unchecked. It must be set
        // before login or the click handler reads it, or casting the null tag fails.
        tv_check.setTag(false);
        tv_check.setOnClickListener(view -> {
            if ((boolean) view.getTag()) {
                tv_check.setImageResource(R.drawable.login_uncheck_r);
            } else {
                tv_check.setImageResource(R.drawable.login_check_r);
            }
            // The icon was chosen from the old value above, and the flip happens afterwards.
            view.setTag(!(boolean) view.getTag());
        });
        ll = (LinearLayout) findViewById(R.id.ll);
        // Placeholder so the first login or SMS tap reads an empty code instead of a missing
        // result. login then refuses with the captcha toast until a real captcha arrives.
        imageCodeResponse = new Responses();
        Map<String, String> map = new HashMap<String, String>();
        map.put("bs", "");
        map.put("code", "");
        imageCodeResponse.setResult(map);
        loginPre.getImageCode(this);
        getcode.setOnClickListener(getCodeListener);
    }


    //密码登录和验证码登录view切换
    public void passWordLogin() {
        // The label names the other mode. While it reads "密码登录" the screen is in SMS-code mode,
        // and tapping switches to password mode and relabels it "验证码登录".
        if (passWordLogin.getText().toString().equals("密码登录")) {
            passWordLogin.setText("验证码登录");
            image.setVisibility(View.VISIBLE);
            //获取验证码按钮消失
            line.setVisibility(View.GONE);
            getcode.setVisibility(View.GONE);
            //输入框情况
            codeOrPasswordEdit.setText("");
            codeOrPasswordEdit.setHint("请输入密码");
            // Password variation masks the typed characters; the else branch drops it so codes are
            // shown in plain text.
            codeOrPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        } else {
            passWordLogin.setText("密码登录");
            image.setVisibility(View.GONE);
            //获取验证码按钮显示
            line.setVisibility(View.VISIBLE);
            getcode.setVisibility(View.VISIBLE);
            //输入框
            codeOrPasswordEdit.setText("");
            codeOrPasswordEdit.setHint("请输入验证码");
            codeOrPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }


    public void login() {


        // Cast assumes the result is a Map, which holds because only initView and getImageCodeSucc
        // set it.
        String code = (String)((Map)imageCodeResponse.getResult()).get("code");
        //验证图形验证码
        if(code == null || code.isEmpty()){
            toast("请正确输入图形验证码");
            return;
        }else{
            String strCode = imageCodeEdit.getText().toString().trim();

            if(strCode.isEmpty()){
                toast("图形验证码不能为空");
                return;
            }else if(!code.equalsIgnoreCase(strCode)){
                toast("请正确输入图形验证码");
                return;
            }
        }


        // Checked after the captcha, so captcha errors are reported before the terms reminder.
        if (!(boolean) tv_check.getTag()) {
            toast("请阅读并同意条款");
            return;
        }

        String isPassLogin = passWordLogin.getText().toString();
        Map<String, Object> map = new HashMap<String, Object>();

        // A label of "密码登录" means SMS-code mode, so the captcha is first verified by the server
        // and smsLogin then reads getSmsMap. Otherwise the password and the image code, keyed as
        // "code", go to password login.
        if(isPassLogin.equals("密码登录")){
            map.put("userName",phoneEdit.getText().toString());
            map.put("mapCode",imageCodeEdit.getText().toString());
            loginPre.checkMapCode(map,this);
        }else{
            map.put("userName",phoneEdit.getText().toString());
            map.put("code",imageCodeEdit.getText().toString());
            map.put("password",codeOrPasswordEdit.getText().toString());
            map.put("clientId", "");
            loginPre.login_password(map, this);
        }

    }
    @Override
    public void loginSuccess(Response<String> response) {
        try{
            JSONObject jsonObject = new JSONObject(response.body());
            Log.e("登录json：", jsonObject.toString());
            // Code 0 carries the user in result, parsed into UserBean; any other code shows the
            // server's message. Only JSONException is caught here.
            if (jsonObject.getInt("code") == 0) {
                final UserBean user = GsonTools.fromJson(jsonObject.getString("result"), UserBean.class);

                getMyApp().setUserBean(user);
                toast("登录成功");
                loginSucc();
            } else {
                toast(jsonObject.getString("message"));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    //获取短信验证码
    private final GetCodeListener getCodeListener = new GetCodeListener() {
        @Override
        public void click(View view) {


            // Uses the app-wide IP when set and falls back to a local lookup when it is null or
            // empty.
            String ip = MyApp.globalClientIP;
            if (TextUtils.isEmpty(ip)) {
                ip = IPUtils.getIPAddress(Login_Activity.this.context);
            }


            String code = imageCodeEdit.getText().toString().trim();

            Map<String,String> map = new HashMap<String, String>();
            map.put("IP", ip);
            map.put("mapCode",code);
            map.put("phone",phoneEdit.getText().toString());
            MyHttp.post(new Requests(Urls.APP_SEND_SMS_CODE,map),new MyHttp.MyStringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try{
                        // A null body shows no message at all.
                        if(response.body() != null){
                            JSONObject jsonObject = new JSONObject(response.body());
                            // getString turns a numeric code into text, so a reply code of 0
                            // matches "0".
                            if("0".equals(jsonObject.getString("code"))){
                                handlerToast("验证码发送成功");
                            }else{
                                handlerToast("验证码发送失败");
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public boolean getTag() {

            String code = (String)((Map)imageCodeResponse.getResult()).get("code");
            // Only the length is checked: exactly 11 characters, digits or not.
            if(phoneEdit.getText().toString().length()!= 11 ){
                toast("请输入正确手机号");
                return false;
            }else if(code == null || code.isEmpty() || !code.equalsIgnoreCase(imageCodeEdit.getText().toString())){
                toast("请正确输入图形验证码");
                return false;
            }

            return true;
        }
    };

    /**
     * Declared here but assigned in initView before any reader can run.
     */
    Responses imageCodeResponse ;


    @Override
    public Map getSmsMap(){
        Map<String,Object> map = new HashMap<>();
        map.put("userName",phoneEdit.getText().toString());
        map.put("mapCode",imageCodeEdit.getText().toString());
        map.put("smsCode",codeOrPasswordEdit.getText().toString());
        map.put("channel","tdd-yyb");
        map.put("mChannel","tdd-yyb");
        map.put("clientId","");
        return map;
    }

    @Override
    public void getImageCodeSucc(Map<String, String> result) {
        imageCodeResponse.setResult(result);
        // bs is decoded from base64 into a bitmap and used as the image view's background.
        imageCode.setBackground(new BitmapDrawable(MyBase64.base64ToBitmap(result.get("bs"))));
    }

    public void loginSucc() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen, so back from MainActivity does not return here.
        finish();
    }



    //平台服务协议
    public void item0(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", "淘单单平台服务协议");
        intent.putExtra("serviceUrl", Urls.login_item0());
        startActivity(intent);
    }

    //信贷经理公约
    public void item1(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", "淘单单信贷经理公约");
        intent.putExtra("serviceUrl", item1);
        // item1 and item2 load pages bundled in the app's assets, while item0 and item3 take their
        // addresses from Urls.
        startActivity(intent);
    }

    //信贷员行为规范
    public void item2(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", "淘单单信贷员行为规范");
        intent.putExtra("serviceUrl", item2);
        startActivity(intent);
    }

    //隐私政策
    public void item3(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", "淘单单平台隐私政策");
        intent.putExtra("serviceUrl", Urls.login_item3());
        startActivity(intent);

    }

}
