/*
 * Daily sign-in screen with a seven-ring streak bar. onCreate binds the views and measures a
 * ring's width in initView, then getDays fetches the streak into result; setStatus draws the large
 * day image, the text and the bar width, and count marks the rings covered so far. sign(View)
 * refuses while the button reads "已签到"; otherwise sign() posts the current streak and, on
 * confirmed success, increments day locally and redraws without fetching again. result is null
 * until the first fetch succeeds, and setStatus and sign() both return early while it is null.
 */
package android.ezframework.leesky.com.tdd.center;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity {

    private final int weeks = 7;
    private ImageView big_day;
    private TextView text;
    private ImageView sign_progress;
    private ImageView ring0;
    private ImageView ring1;
    private ImageView ring2;
    private ImageView ring3;
    private ImageView ring4;
    private ImageView ring5;
    private ImageView ring6;
    private TextView day0;
    private TextView day1;
    private TextView day2;
    private TextView day3;
    private TextView day4;
    private TextView day5;
    private TextView day6;
    private Button sign;
    /**
     * Set in initView to the measured width of the bar's parent.
     */
    private int sign_progress_maxWidth = 0;
    /**
     * Width of ring0, used in setStatus as the width of every ring when placing the end of the
     * bar.
     */
    private int sign_ring_width = 0;

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        initView();
        getDays();

    }

    //1.获取当前签到（几连续登陆）状态，显示在界面上。
    public void getDays() {
        Map<String, String> params = new HashMap();
        params.put("userId", "" + ((MyApp) getApplication()).getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_USER_SIDN_INFO, params), new MyHttp.MyStringCallback(SignActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // result.class names the inner type, not the field; the parsed object replaces
                    // result, and a day or status missing from the JSON comes out as 0.
                    result = gson.fromJson(jsonObject.getJSONObject("result").toString(), result.class);
                    // Drawing runs on the UI thread; status 1 means not yet signed today, so the
                    // button shows the active "签到" look, while any other status leaves the button
                    // as the layout defines it.
                    SignActivity.this.runOnUiThread(() -> {
                        setStatus();
                        if (result.status == 1) {
                            sign.setText("签到");
                            sign.setBackgroundResource(R.mipmap.center_sign_button);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //2.设置当前签到状态，显示在界面上。
    public void setStatus() {
        if (result == null) return;
        // For day N (1 to 7), the bar width is the x of ring N-1 plus one ring width, so the bar
        // ends at the right edge of the last signed ring. For example, day 3 gives ring2.getX() +
        // sign_ring_width. Day 0 collapses the bar to zero width. Days above 7 show as day 7 with
        // their own count in the text, and count marks all rings. getX is only meaningful once the
        // rings have been laid out.
        switch (result.day) {
            case 0:
                big_day.setImageResource(R.mipmap.center_day);
                text.setText("已连续0天签到");
                // The height stays MATCH_PARENT, so only the width changes with the streak.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
                sign_progress.setLayoutParams(params);
                break;
            case 1:
                big_day.setImageResource(R.mipmap.center_day0);
                text.setText("已连续1天签到");
                params = new RelativeLayout.LayoutParams((int) ring0.getX() + sign_ring_width, RelativeLayout.LayoutParams.MATCH_PARENT);
                sign_progress.setLayoutParams(params);
                break;
            case 2:
                big_day.setImageResource(R.mipmap.center_day1);
                text.setText("已连续2天签到");
                params = new RelativeLayout.LayoutParams((int) ring1.getX() + sign_ring_width, RelativeLayout.LayoutParams.MATCH_PARENT);
                sign_progress.setLayoutParams(params);
                break;
            case 3:
                big_day.setImageResource(R.mipmap.center_day2);
                text.setText("已连续3天签到");
                params = new RelativeLayout.LayoutParams((int) ring2.getX() + sign_ring_width, RelativeLayout.LayoutParams.MATCH_PARENT);
                sign_progress.setLayoutParams(params);
                break;
            case 4:
                big_day.setImageResource(R.mipmap.center_day3);
                text.setText("已连续4天签到");
                params = new RelativeLayout.LayoutParams((int) ring3.getX() + sign_ring_width, RelativeLayout.LayoutParams.MATCH_PARENT);
                sign_progress.setLayoutParams(params);
                break;
            case 5:
                big_day.setImageResource(R.mipmap.center_day4);
                text.setText("已连续5天签到");
                params = new RelativeLayout.LayoutParams((int) ring4.getX() + sign_ring_width, RelativeLayout.LayoutParams.MATCH_PARENT);
                sign_progress.setLayoutParams(params);
                break;
            case 6:
                big_day.setImageResource(R.mipmap.center_day5);
                text.setText("已连续6天签到");
                params = new RelativeLayout.LayoutParams((int) ring5.getX() + sign_ring_width, RelativeLayout.LayoutParams.MATCH_PARENT);
                sign_progress.setLayoutParams(params);
                break;
            case 7:
            default:
                big_day.setImageResource(R.mipmap.center_day6);
                text.setText("已连续" + result.day + "天签到");
                params = new RelativeLayout.LayoutParams((int) ring6.getX() + sign_ring_width, RelativeLayout.LayoutParams.MATCH_PARENT);
                sign_progress.setLayoutParams(params);
                break;
        }
        // Marks the rings after the bar is sized; the same day value drives both.
        count(result.day);
    }

    //3.标记进度条上已签到的圈圈
    public void count(int day) {
        // 超过7天时所有圈圈都标记
        if (day > 7) {
            // Anything above 7 marks the same rings as day 7, through a single recursive call.
            count(7);
            return;
        }
        // The missing breaks are intended: case N marks ring N-1 and then falls through down to
        // ring0, so day 3 marks ring2, ring1 and ring0. A negative day matches no case, and marks
        // are only ever added, never cleared.
        switch (day) {
            case 7:
                ring6.setImageResource(R.mipmap.center_sign_progress_ring_);
                day6.setText("+7天");
                day6.setTextColor(getResources().getColor(R.color.write));
            case 6:
                ring5.setImageResource(R.mipmap.center_sign_progress_ring_);
                day5.setText("+6天");
                day5.setTextColor(getResources().getColor(R.color.write));
            case 5:
                ring4.setImageResource(R.mipmap.center_sign_progress_ring_);
                day4.setText("+5天");
                day4.setTextColor(getResources().getColor(R.color.write));
            case 4:
                ring3.setImageResource(R.mipmap.center_sign_progress_ring_);
                day3.setText("+4天");
                day3.setTextColor(getResources().getColor(R.color.write));
            case 3:
                ring2.setImageResource(R.mipmap.center_sign_progress_ring_);
                day2.setText("+3天");
                day2.setTextColor(getResources().getColor(R.color.write));
            case 2:
                ring1.setImageResource(R.mipmap.center_sign_progress_ring_);
                day1.setText("+2天");
                day1.setTextColor(getResources().getColor(R.color.write));
            case 1:
                ring0.setImageResource(R.mipmap.center_sign_progress_ring_);
                day0.setText("+1天");
                day0.setTextColor(getResources().getColor(R.color.write));
            case 0:
                break;
        }
    }

    //4.签到 1008
    public void sign(View v) {
        // The button text is the gate; sign() sets it to "已签到" after a success, and before that it
        // comes from getDays or the layout.
        if (sign.getText().toString().equals("已签到")) {
            toast("今天不能签到..");
            return;
        }
        sign();
    }


    public void sign() {
        // 签到状态尚未加载成功时不提交
        if (result == null) return;
        Map<String, String> params = new HashMap();
        params.put("userId", "" + ((MyApp) getApplication()).getUserBean().getUserId());
        // Sends the streak before this sign-in: a stored day of 3 sends "3" and becomes 4 locally
        // after success.
        params.put("sigeDay", "" + result.day);
        MyHttp.post(new Requests(Urls.APP_USER_SIGE, params), new MyHttp.MyStringCallback(SignActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println(response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String message = jsonObject.getString("message");
                    // Both code 0 and a message containing "签到成功" are required; any other reply
                    // changes nothing and shows no toast.
                    if (jsonObject.getInt("code") == 0 && message.contains("签到成功")) {
                        // status is set to 0 before the check below, so the button switches to the
                        // signed look and text.
                        result.status = 0;
                        // The local count moves forward and setStatus redraws it, so day 6 becomes
                        // 7 and fills ring6, while 7 becomes 8 and keeps all rings with the text
                        // "8".
                        result.day++;
                        setStatus();
                        if (result.status == 1) {
                            sign.setText("签到");
                            sign.setBackgroundResource(R.mipmap.center_sign_button);
                        } else {
                            sign.setBackgroundResource(R.mipmap.center_sign_button_);
                            sign.setText("已签到");
                        }
                        toast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Null until getDays parses a response; afterwards sign() updates its day and status in place.
     */
    private result result;

    public void rule(View v) {
        startActivity(new Intent(this, SingRuleActivity.class));
    }

    public void initView() {

        big_day = (ImageView) findViewById(R.id.big_day);
        text = (TextView) findViewById(R.id.text);
        sign_progress = (ImageView) findViewById(R.id.sign_progress);
        ring0 = (ImageView) findViewById(R.id.ring0);
        ring1 = (ImageView) findViewById(R.id.ring1);
        ring2 = (ImageView) findViewById(R.id.ring2);
        ring3 = (ImageView) findViewById(R.id.ring3);
        ring4 = (ImageView) findViewById(R.id.ring4);
        ring5 = (ImageView) findViewById(R.id.ring5);
        ring6 = (ImageView) findViewById(R.id.ring6);
        day0 = (TextView) findViewById(R.id.day0);
        day1 = (TextView) findViewById(R.id.day1);
        day2 = (TextView) findViewById(R.id.day2);
        day3 = (TextView) findViewById(R.id.day3);
        day4 = (TextView) findViewById(R.id.day4);
        day5 = (TextView) findViewById(R.id.day5);
        day6 = (TextView) findViewById(R.id.day6);
        sign = (Button) findViewById(R.id.sign);
        //获取视图宽高
        int ww = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hh = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View parent = (View) sign_progress.getParent();
        parent.measure(ww, hh);
        sign_progress_maxWidth = parent.getMeasuredWidth();
        ring0.measure(ww, hh);
        sign_ring_width = ring0.getMeasuredWidth();
    }

    /**
     * day is the consecutive sign-in count and status is 1 while today's sign-in is still open, as
     * read by getDays and sign().
     */
    class result {
        int day = 0;
        int status = 0;
    }
}
