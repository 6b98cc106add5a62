/*
 * Shows the day's seckill list and lets the user claim an entry only while the server clock falls
 * inside the daily window. onCreate fires two independent requests. One asks for the server date
 * and time, and through handleDatetime it decides whether the adapter accepts taps and starts a
 * countdown to the window's end. The other fetches the list itself. A tap on a row passes the
 * adapter's flag check, then seckill posts the claim and reloads the list. The adapter flag, the
 * countdown timer and the two server time fields are the state these callbacks share.
 */
package android.ezframework.leesky.com.tdd.main.actarea;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.main.actarea.adapter.SecKillListAdapter;
import android.ezframework.leesky.com.tdd.main.actarea.vo.ICMD;
import android.ezframework.leesky.com.tdd.main.actarea.vo.SeckillDataBean;
import android.ezframework.leesky.com.tdd.main.actarea.vo.SeckillVO;
import android.ezframework.leesky.com.tdd.utils.DateKit;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActAreaSecKillListActivity extends BaseActivity {
    // The seckill window runs daily from 20:30:00 to 20:40:00
    private static final String startTimeSuffix = " 20:30:00";
    private static final String endTimeSuffix = " 20:40:00";
    private static final String ZERO_ = "00";
    /**
     * Server's current date, which is joined with the time suffixes to build the window's begin
     * and end strings for DateKit.dateOne; it is empty when the reply lacks the field.
     */
    private String dateFormat;
    /**
     * Server clock value compared against the parsed window bounds; the difference to the end
     * bound goes straight to CountDownTimer as its duration in milliseconds, so its unit must
     * match what DateKit.dateOne returns.
     */
    private long systemSecond;
    private TextView tvLeftMinute;
    private TextView tvLeftSecond;
    /**
     * The only live timer: replaced or cancelled in handleDatetime, and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private SecKillListAdapter mAdapter;

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_list);
        initViews();
        // The two requests run in parallel and their replies can arrive in any order; until the
        // time reply lands, the adapter keeps its initial flag of true, so rows can be tapped in
        // that gap.
        getSystemSecond();
        loadData();
    }

    private void initViews() {
        tvLeftMinute = findViewById(R.id.seckill_list_left_minute);
        tvLeftSecond = findViewById(R.id.seckill_list_left_second);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // Taps reach seckill only while the adapter's flag is true; the position argument is not
        // used.
        mAdapter = new SecKillListAdapter(this, (position, item) -> seckill(item));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Posts a claim for one entry, sending the current user id and the entry's applyId.
     */
    private void seckill(SeckillDataBean bean) {
        Map params = new HashMap<>();
        params.put("userId", getMyApp().getUserBean().getUserId());
        params.put("applyId", bean.getApplyId());
        Requests requests = new Requests("1095", params);
        MyHttp.post(requests, new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                // The list is refetched whatever code the reply carries, so row states refresh
                // after every claim attempt; the toast then shows the server's message or a
                // default text.
                loadData();
                try {
                    JSONObject resp = new JSONObject(response.body());
                    if (resp.optInt("code") == 0) {
                        toast(resp.optString("message", "秒杀成功"));
                    } else {
                        toast(resp.optString("errMsg", "秒杀失败"));
                    }
                } catch (Exception ex) {
                    System.out.println(ex.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Fetches the list for the user's city; pageIndex and pageSize go as empty strings, so no page
     * is picked here.
     */
    private void loadData() {
        Map params = new HashMap<>();
        params.put("userId", getMyApp().getUserBean().getUserId());
        params.put("cityCode", getMyApp().getUserBean().getCityCode());
        params.put("pageIndex", "");
        params.put("pageSize", "");
        Requests requests = new Requests("1096", params);
        MyHttp.post(requests, new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // A TypeToken carries the generic type so Gson builds the wrapper with its
                    // result typed as SeckillVO.
                    ICMD<SeckillVO> dto = new Gson().fromJson(response.body(),
                            new TypeToken<ICMD<SeckillVO>>() {
                            }.getType());
                    if (!dto.successful()) {
                        toast(dto.getMessage());
                        return;
                    }
                    SeckillVO vo = dto.getResult();
                    // A missing or empty list only toasts and returns without calling setNewData,
                    // so rows from an earlier load stay on screen.
                    if (vo.getList() == null || vo.getList().isEmpty()) {
                        toast("暂无秒杀列表");
                        return;
                    }
                    mAdapter.setNewData(vo.getList());
                } catch (Exception ex) {
                    toast("秒杀列表加载失败");
                    System.out.println(ex.getMessage());
                }
            }
        });
    }

    /**
     * The window check compares against the server's date and current time from this reply, not
     * the device clock.
     */
    private void getSystemSecond() {
        Requests requests = new Requests("1097");
        MyHttp.post(requests, new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resp = new JSONObject(response.body());
                    // On a non-zero code no fields are set, no timer starts and taps stop.
                    if (resp.optInt("code") == 0) {
                        JSONObject result = resp.getJSONObject("result");
                        ActAreaSecKillListActivity.this.dateFormat = result.optString("dateFormat", "");
                        ActAreaSecKillListActivity.this.systemSecond = result.optLong("systemSecond");
                        handleDatetime();
                    } else mAdapter.setCancelFlag(false);
                } catch (Exception ex) {
                    // A failed parse blocks taps too, the same as a non-zero code.
                    mAdapter.setCancelFlag(false);
                    System.out.println(ex.getMessage());
                }
            }
        });
    }

    /**
     * Builds the begin and end bounds from the server date, zeroes the display, then picks a
     * branch. Before begin or after end, taps are blocked. From begin to end inclusive, taps are
     * allowed and the time left until end counts down.
     */
    private void handleDatetime() {
        String beginTime = dateFormat + startTimeSuffix;
        String endTime = dateFormat + endTimeSuffix;
        long beginSecond = DateKit.dateOne(beginTime);
        long endSecond = DateKit.dateOne(endTime);
        tvLeftMinute.setText(ZERO_);
        tvLeftSecond.setText(ZERO_);
        // Cancelling first keeps at most one timer running if this is called again.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        if (this.systemSecond < beginSecond) {
            mAdapter.setCancelFlag(false);
        } else if (this.systemSecond > endSecond) {
            mAdapter.setCancelFlag(false);
        } else {
            mAdapter.setCancelFlag(true);
            // Duration is end minus the server's current time, ticking once per second; onFinish
            // blocks taps again when the countdown reaches zero.
            this.countDownTimer = new CountDownTimer(endSecond - this.systemSecond, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    handleSfm(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    mAdapter.setCancelFlag(false);
                }
            }.start();
        }
    }

    /**
     * Splits the formatted remaining time on colons and shows only the second and third parts; for
     * example, "00:07:45" fills minute 07 and second 45. Output without exactly three parts leaves
     * the display unchanged.
     */
    private void handleSfm(long millis) {
        String formatTimeStr = DateKit.formatLongToTimeStr(millis);
        String[] times = formatTimeStr.split(":");
        if (times.length == 3) {
            tvLeftMinute.setText(times[1]);
            tvLeftSecond.setText(times[2]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so no callback updates views after the screen is destroyed.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

}
