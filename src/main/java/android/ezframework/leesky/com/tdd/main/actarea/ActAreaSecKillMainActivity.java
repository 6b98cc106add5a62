/*
 * Landing screen for the seckill event. It fetches the server date and time once, then sets the
 * entry button and an hour-minute-second countdown by where that time falls against the daily
 * window. Before the window, the button is disabled and a timer counts down to the start,
 * re-enabling the button when it finishes. After the window, the button stays disabled; inside it,
 * the button is enabled. The button opens the list screen, which runs its own time check.
 */
package android.ezframework.leesky.com.tdd.main.actarea;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.DateKit;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class ActAreaSecKillMainActivity extends BaseActivity {
    // The seckill window runs daily from 20:30:00 to 20:40:00
    private static final String startTimeSuffix = " 20:30:00";
    private static final String endTimeSuffix = " 20:40:00";
    private static final String ZERO_ = "00";
    /**
     * Server date used as the prefix of both window bounds.
     */
    private String dateFormat;
    /**
     * Server clock value compared with the bounds; its difference to the begin bound is the
     * countdown length.
     */
    private long systemSecond;
    private TextView tvLeftHour;
    private TextView tvLeftMinute;
    private TextView tvLeftSecond;
    private Button btnSecKillList;
    /**
     * Set only in the before-window branch; cancelled in handleDatetime and in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_main);
        initViews();
        loadData();
    }

    private void initViews() {
        tvLeftHour = findViewById(R.id.seckill_main_left_hour);
        tvLeftMinute = findViewById(R.id.seckill_main_left_minute);
        tvLeftSecond = findViewById(R.id.seckill_main_left_second);
        btnSecKillList = findViewById(R.id.btnSecKillList);
        btnSecKillList.setOnClickListener(v ->
                startActivity(new Intent(ActAreaSecKillMainActivity.this, ActAreaSecKillListActivity.class)));
    }

    /**
     * On a non-zero code or a parse failure nothing is set and no branch runs, so the button keeps
     * the state the layout gives it.
     */
    private void loadData() {
        Requests requests = new Requests("1097");
        MyHttp.post(requests, new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resp = new JSONObject(response.body());
                    if (resp.optInt("code") == 0) {
                        JSONObject result = resp.getJSONObject("result");
                        dateFormat = result.optString("dateFormat", "");
                        systemSecond = result.optLong("systemSecond");
                        handleDatetime();
                    }
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }
        });
    }

    private void handleDatetime() {
        String beginTime = dateFormat + startTimeSuffix;
        String endTime = dateFormat + endTimeSuffix;
        long beginSecond = DateKit.dateOne(beginTime);
        System.out.println("开始时间时间戳：" + beginSecond);
        long endSecond = DateKit.dateOne(endTime);
        System.out.println("结束时间时间戳：" + endSecond);
        System.out.println("系统时间时间戳：" + systemSecond);
        tvLeftHour.setText(ZERO_);
        tvLeftMinute.setText(ZERO_);
        tvLeftSecond.setText(ZERO_);
        // Cancelled first so that a repeated call leaves only one timer.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        // A time equal to begin or end falls through to the last branch and counts as inside the
        // window.
        if (this.systemSecond < beginSecond) {
            btnSecKillList.setEnabled(false);
            btnSecKillList.setText("活动还未开始");
            // Counts from the server time to the window start; onFinish flips the button to its
            // enabled claim state.
            this.countDownTimer = new CountDownTimer(beginSecond - this.systemSecond, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    handleSfm(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    btnSecKillList.setEnabled(true);
                    btnSecKillList.setText("立即抢单");
                }
            }.start();
        } else if (this.systemSecond > endSecond) {
            btnSecKillList.setEnabled(false);
            btnSecKillList.setText("活动已结束");
        } else {
            btnSecKillList.setEnabled(true);
            btnSecKillList.setText("立即抢单");
        }
    }

    /**
     * Unlike the list screen, all three colon-separated parts are shown; for example, "01:02:03"
     * fills hour 01, minute 02 and second 03.
     */
    private void handleSfm(long millis) {
        String formatTimeStr = DateKit.formatLongToTimeStr(millis);
        String[] times = formatTimeStr.split(":");
        if (times.length == 3) {
            tvLeftHour.setText(times[0]);
            tvLeftMinute.setText(times[1]);
            tvLeftSecond.setText(times[2]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Prevents a pending start countdown from touching the button after the screen is gone.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }
}
