/*
 * Second step of changing the phone number: the user types a new number, requests a code for it
 * and submits. The code button posts request 1083 with whatever is in the new-number field at
 * click time. Commit posts request 1082 carrying the stored old number num, the new number as
 * "newsPhone" and the typed code, then branches on result.status: 1 shows a success toast and
 * calls exit(), while 2 and 3 show the server message. exit() restarts the app at SplashActivity
 * in a fresh, cleared task.
 */
package android.ezframework.leesky.com.tdd.center.change;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.SplashActivity;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.GetCodeListener;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Change2 extends BaseActivity {
    TextView back;
    EditText smsCode;
    EditText phone;
    TextView commit;
    TextView getsms;
    /**
     * Old number from the user bean; only the commit request uses it, as "phone".
     */
    String num;

    @Override
    public void back(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change2);
        smsCode = (EditText) findViewById(R.id.et_sms);
        phone = (EditText) findViewById(R.id.et_new);
        getsms = (TextView) findViewById(R.id.tv_getsms);
        commit = (TextView) findViewById(R.id.tv_commit);
        back = (TextView) findViewById(R.id.tv_back);

        num = getMyApp().getUserBean().getTel();

        GetCodeListener getCodeListener = new GetCodeListener() {
            @Override
            public void click(View v) {
                Map<String, String> body = new HashMap<>();
                // Read when tapped, so the code goes to the new number as currently typed; nothing
                // checks that it is non-empty.
                body.put("phone", phone.getText().toString());
                MyHttp.post(new Requests(1083, body), new MyHttp.MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (response == null || response.body() == null)
                                return;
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

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields go out exactly as entered, including empty strings; only the
                // server's status decides the outcome.
                Map<String, String> body = new HashMap<>();
                body.put("phone", num);
                body.put("newsPhone", phone.getText().toString());
                body.put("smsCode", smsCode.getText().toString());
                MyHttp.post(new Requests(1082, body), new MyHttp.MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String rs = response.body();
                            JSONObject json = new JSONObject(rs);
                            // Status is read before message, so a reply without a result object
                            // throws here and is only printed.
                            int status = json.getJSONObject("result").getInt("status");
                            String message = null;
                            if (json.has("message"))
                                message = json.getString("message");
                            // A status outside 1 to 3 matches no case and leaves the screen
                            // unchanged with no toast.
                            switch (status) {
                                case 1:
                                    Toast.makeText(Change2.this, "更换成功", Toast.LENGTH_SHORT).show();
                                    exit();
                                    break;
                                case 2:
                                    Toast.makeText(Change2.this, message, Toast.LENGTH_SHORT).show();
                                    break;
                                case 3:
                                    Toast.makeText(Change2.this, message, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Runs the app-level exit, sets result code 1001 for the activity that started this one, then
     * launches SplashActivity.
     */
    public void exit() {
        getMyApp().exit();
        setResult(1001);
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        // setFlags replaces any existing flags with NEW_TASK; CLEAR_TASK is then ORed in and only
        // takes effect together with NEW_TASK, clearing the existing task before SplashActivity
        // starts so Back cannot return to these screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
