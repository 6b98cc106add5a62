/*
 * Shows the user's recharge total and VIP level, highlights that level's label among five text
 * views, and sets the action button to open either an upgrade screen or a top-level notice.
 * onCreate binds the views, fills tvs in level order and fetches. onResume fetches again, so the
 * display refreshes whenever the screen comes back to the foreground. Results arrive in the MyHttp
 * callback, which is the only place the views are updated, and it replaces the button's click
 * listener on every reply.
 */
package android.ezframework.leesky.com.tdd.pay;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类的用途：差异升级查看
 */
public class DiffBeforeActivity extends BaseActivity {

    TextView amount;
    TextView tv0;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView msg;
    /**
     * Label views in level order, so index i is the label for vipLevel i; the highlight and
     * message code index into it directly.
     */
    ArrayList<TextView> tvs = new ArrayList<>();
    TextView bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diff_before);

        // Opens the shared web screen on the rights page, passing the page title and URL as
        // extras.
        findViewById(R.id.quanxian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiffBeforeActivity.this, WebActivity.class);
                intent.putExtra("TITLE", "权限查看");
                intent.putExtra("serviceUrl", Urls.viprights());
                startActivity(intent);
            }
        });

        amount = findViewById(R.id.amount);
        tv0 = findViewById(R.id.tv0);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);

        tvs.add(tv0);
        tvs.add(tv1);
        tvs.add(tv2);
        tvs.add(tv3);
        tvs.add(tv4);

        msg = findViewById(R.id.msg);
        bt = findViewById(R.id.bt);

        getData();
    }

    /**
     * Posts the user id and applies the reply only when its code is 0; any other code leaves the
     * views unchanged. A parse failure, such as a missing key, is printed and stops the update at
     * that point.
     */
    public void getData() {
        Map map = new HashMap();
        map.put("userId", getMyApp().getUserBean().getUserId());
        Requests requests = new Requests(500, map);
        MyHttp.post(requests, new MyHttp.MyStringCallback(DiffBeforeActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int code = object.getInt("code");
                    if (code == 0) {
                        JSONObject jsonObject = object.getJSONObject("result");
                        String history = jsonObject.getString("rechargeHistory");
                        amount.setText(history);

                        int vipLevel = jsonObject.getInt("vipLevel");

                        // Clears every label first so that a refetch after a level change leaves
                        // no earlier highlight behind.
                        for (int i = 0; i < tvs.size(); i++) {
                            tvs.get(i).setBackground(null);
                            tvs.get(i).setTextColor(getResources().getColor(R.color.black));
                        }
                        // Levels outside 0..4 highlight nothing and keep the previous message; for
                        // vipLevel 2, tv2 gets the highlight and its text is quoted in the
                        // message.
                        if (vipLevel < 5 && vipLevel >= 0) {
                            tvs.get(vipLevel).setBackgroundResource(R.drawable.round_up_vip_c);
                            tvs.get(vipLevel).setTextColor(getResources().getColor(R.color.white));
                            msg.setText("您目前是" + tvs.get(vipLevel).getText() + "，是否提升VIP等级享受更多特权");
                        }

                        // Levels 0 to 3 can still rise, so the button opens the upgrade screen
                        // with the recharge total as an int and the current level as setId; level
                        // 4 and any out-of-range value show the top-level toast instead.
                        if (vipLevel >= 0 && vipLevel < 4) {
                            bt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(DiffBeforeActivity.this, UpVipActivity.class);
                                    intent.putExtra("amount", Integer.valueOf(history));
                                    intent.putExtra("setId", vipLevel);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            bt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(v.getContext(), "您已经是最高级别VIP", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here shows a level changed on the upgrade screen once the user returns.
        getData();
    }

    @Override
    public void back(View v) {
        finish();
    }


}
