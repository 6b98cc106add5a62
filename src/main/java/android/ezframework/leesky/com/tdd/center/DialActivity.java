/*
 * Runs a prize wheel for the current user. getData fetches the prize list, keeps it in prizes and
 * writes one label per prize onto the DialView. Pressing start calls startAnim, which asks the
 * server to draw, finds the drawn prize's position in prizes and spins the dial to that slot. When
 * the spin ends, a dialog titled with the server's prize description is shown, and confirming it
 * closes the screen. No draw happens on the device; the client only maps the server's
 * winningNumber onto a slot.
 */
package android.ezframework.leesky.com.tdd.center;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.ezframework.leesky.com.tdd.views.DialView;
import android.ezframework.leesky.com.tdd.views.MyDialog;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取转盘列表
 */
public class DialActivity extends BaseActivity {
    DialView dialView;
    View start;
    /**
     * Created once in onCreate and reused for the result, with its title overwritten by each
     * draw's description.
     */
    MyDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);
        dialView = findViewById(R.id.dv);
        start = findViewById(R.id.start);
        myDialog = new MyDialog(this, getDecorView(), false);

        // Prize labels load first. Until they arrive, startAnim returns early because prizes is
        // still null.
        getData();
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnim();
            }
        });

    }

    @Override
    public void back(View view) {
        finish();
    }

    public void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_TURNTABLE_INFO, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("--------APP_GET_ME_INFO-------- " + response.body());
                try {
                    String result = new JSONObject(response.body()).getString("result");
                    prizes = new Gson().fromJson(result, new TypeToken<ArrayList<Resp>>() {
                    }.getType());
                    // One label per prize, in server order. Dial slot i therefore matches
                    // prizes.get(i), and startAnim depends on that when it calls start(i).
                    String[] labels = new String[prizes.size()];
                    // With an empty list the loop is skipped, and setTexts receives a zero-length
                    // array.
                    if (prizes.size() > 0) {
                        for (int i = 0; i < prizes.size(); i++) {

                            // winningType picks the label. With winningValue 5, type 2 gives
                            // "5代豆券" and type 3 gives "5金豆". Type 1 ignores the value, and any
                            // other type leaves the slot blank.
                            switch (prizes.get(i).winningType) {
                                case 1:
                                    labels[i] = "优质订单一个";
                                    break;
                                case 2:
                                    labels[i] = prizes.get(i).winningValue + "代豆券";
                                    break;
                                case 3:
                                    labels[i] = prizes.get(i).winningValue + "金豆";
                                    break;
                                default:
                                    labels[i] = "";
                                    break;
                            }
                        }
                    }
                    // 设置文字
                    dialView.setTexts(labels);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gson fills these fields by name from each element of result. winningNumber identifies a
     * prize, and startAnim matches the draw against it.
     */
    class Resp {
        int winningNumber;
        int winningType;
        int winningValue;
    }

    /**
     * Null until getData succeeds. Both callbacks share it, and its order has to match the dial
     * labels.
     */
    ArrayList<Resp> prizes;

    public void startAnim() {
        // This also blocks a spin when the server returned no prizes, since there would be no slot
        // to match.
        if (prizes == null || !(prizes.size() > 0)) {
            return;
        }
        // The draw request sends only the user id, and the outcome comes back from the server.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_START_TURNTABLE, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("--APP_START_TURNTABLE---   " + response.body());
                try {
                    // 获取中奖转盘的位置
                    JSONObject object = new JSONObject(response.body()).getJSONObject("result");
                    // The server picks the prize. Its winningNumber is looked up in prizes to find
                    // which slot the dial must stop on.
                    int winningNumber = object.getInt("winningNumber");
                    // getString and getInt throw when their field is missing. Control then goes to
                    // the catch, and no spin starts.
                    String desc = object.getString("winningDesc");
                    myDialog.setTitle(desc);
                    // 判断需要转到哪一个位置
                    for (int i = 0; i < prizes.size(); i++) {
                        if (winningNumber == prizes.get(i).winningNumber) {
                            // The end listener is registered before start(i), so it is already in
                            // place when that spin finishes.
                            dialView.setAnimEnd(new DialView.AnimEnd() {
                                @Override
                                public void onAnimationEnd(int position) {
                                    // 提示中奖结果
                                    myDialog.show(new MyDialog.DialogSureBtClick() {
                                        @Override
                                        public void sure(View view) {
                                            // Confirming the result closes the whole screen rather
                                            // than going back to the wheel.
                                            finish();
                                        }
                                    });
                                }
                            });
                            dialView.start(i);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
