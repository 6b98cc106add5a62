/*
 * Verifies the signed-in user's current phone number by SMS before that number can be changed.
 * onCreate reads the number from the app's user bean into num, shows it in the tip line and wires
 * three buttons: back finishes, the code button posts request 1083 to send a code to num, and next
 * posts request 1081 through check() with num and the typed code. Only when the reply's
 * result.status is 1 does the screen open Change2 and close itself; otherwise it shows the server
 * message.
 */
package android.ezframework.leesky.com.tdd.center.change;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.GetCodeListener;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Change1 extends BaseActivity {
    TextView back;
    EditText sms;
    TextView getsms;
    TextView next;
    TextView tip;
    /**
     * Current phone number, set once in onCreate; both requests send it as "phone".
     */
    String num;

    /**
     * Sends num and the typed code as request 1081 and routes the reply: status 1 moves on, any
     * other status shows the message.
     */
    private void check() {
        Map<String, String> body = new HashMap<>();
        body.put("phone", num);
        body.put("smsCode", sms.getText().toString());
        MyHttp.post(new Requests(1081, body), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String rs = response.body();
                    Log.v("bbbbb", rs);
                    JSONObject json = new JSONObject(rs);
                    String message = null;
                    // message stays null when the reply has no such key, and that null is what the
                    // toast below receives.
                    if (json.has("message"))
                        message = json.getString("message");
                    // A reply without a result object throws here; the catch only prints it, so
                    // the user sees neither a toast nor the next screen.
                    int status = json.getJSONObject("result").getInt("status");
                    if (status == 1) {
                        startActivity(new Intent(Change1.this, Change2.class));
                        // Finishing means Back from Change2 does not return to this verification
                        // step.
                        finish();
                    } else
                        Toast.makeText(Change1.this, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void back(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change1);
        sms = (EditText) findViewById(R.id.et_sms);
        next = (TextView) findViewById(R.id.tv_next);
        getsms = (TextView) findViewById(R.id.tv_getsms);
        tip = (TextView) findViewById(R.id.tv1);
        back = (TextView) findViewById(R.id.tv_back);
        num = getMyApp().getUserBean().getTel();
        tip.setText("更换手机号需要先验证您的手机号" + num);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected locally, so request 1081 is never sent without one.
                if (TextUtils.isEmpty(sms.getText().toString()))
                    Toast.makeText(Change1.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                else
                    check();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GetCodeListener getCodeListener = new GetCodeListener() {
            @Override
            public void click(View v) {
                Map<String, String> body = new HashMap<>();
                // The code goes to the stored number num, not to anything the user types.
                body.put("phone", num);
                MyHttp.post(new Requests(1083, body), new MyHttp.MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (response == null || response.body() == null)
                                return;
                            // Sending counts as a success only when the top-level code reads "0";
                            // getString also turns a numeric 0 into "0".
                            if ("0".equals(json.getString("code")))
                                handlerToast("验证码发送成功");
                            else
                                handlerToast("验证码发送失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public boolean getTag() {
                return true;
            }
        };
        getsms.setOnClickListener(getCodeListener);
    }
}
