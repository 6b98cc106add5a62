/*
 * Logs into the Hyphenate chat service with fixed credentials and, in parallel, registers a second
 * fixed account, reporting each outcome with a toast. A successful login opens ChatActivity for a
 * fixed peer and closes this screen. Login and registration are both started from onCreate without
 * waiting on each other, so their results can arrive in either order.
 */
package android.ezframework.leesky.com.tdd.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

public class ChatDemoActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_demo);
        // login returns at once and reports through this callback; each branch moves to the main
        // thread with runOnUiThread because toasts and activity starts are done there.
        EMClient.getInstance().login("demo_user", "YOUR_PASSWORD", new EMCallBack() {
            @Override
            public void onSuccess() {


                runOnUiThread(new Runnable() {
                    public void run() {
                        System.out.println("----------------------- 登录成功 ");

                        Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        // Passes the peer id to the started ChatActivity under the "userId" extra.
                        Intent intent = new Intent(getBaseContext(), ChatActivity.class);
                        intent.putExtra("userId","demo_peer");
                        startActivity(intent);

                        // finish removes this screen from the back stack, so Back from the chat
                        // does not return here.
                        finish();
                    }
                });

            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        System.out.println(code+" ----------------------- 登录失败 " + error);
                        Toast.makeText(getApplicationContext(), "登录失败" + error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Progress updates are ignored.
            @Override
            public void onProgress(int progress, String status) {

            }
        });
        // createAccount blocks until the server answers, so it runs on its own thread instead of
        // on the main thread inside onCreate.
        new Thread(
                new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().createAccount("demo_user_new", "YOUR_PASSWORD");//同步方法
                    runOnUiThread(new Runnable() {
                        @SuppressLint("WrongConstant")
                        public void run() {
                            isFinishing();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final HyphenateException e) {
                    runOnUiThread(new Runnable() {
                        @SuppressLint("WrongConstant")
                        public void run() {
                            isFinishing();
                            // Maps the Hyphenate error code to a message: network, existing user
                            // and illegal name use string resources, while authentication failure
                            // and every other code show the same literal text.
                            int errorCode=e.getErrorCode();
                            if(errorCode==EMError.NETWORK_ERROR){
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                            }else if(errorCode == EMError.USER_ALREADY_EXIST){
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.User_already_exists), Toast.LENGTH_SHORT).show();
                            }else if(errorCode == EMError.USER_AUTHENTICATION_FAILED){
                                Toast.makeText(getBaseContext(), "USER_AUTHENTICATION_FAILED", Toast.LENGTH_SHORT).show();
                            }else if(errorCode == EMError.USER_ILLEGAL_ARGUMENT){
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getBaseContext(), "USER_AUTHENTICATION_FAILED", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }

        }).start();

    }

}
