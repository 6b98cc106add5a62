/*
 * Lets the user upgrade a membership tier by paying only the difference between a chosen tier
 * price and an amount already paid, using one of two payment SDKs. onCreate reads the current tier
 * and the amount from the Intent, highlights the next tier and fills the shared request map. Tier
 * clicks and payment-method clicks keep updating that same map and pay_tag. pay posts the map to
 * one of two endpoints. Unless the server reports the upgrade as already done, it hands the
 * returned order to PayTask on a background thread, or to IWXAPI as a PayReq. A separately fetched
 * dictionary entry decides whether a message overlay is shown over the window.
 */
package android.ezframework.leesky.com.tdd.pay;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.utils.IPUtils;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.ezframework.leesky.com.tdd.values.Values;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpVipActivity extends BaseActivity {
    /**
     * Current tier from the Intent, or -1 when the extra is absent. choose ignores any tier number
     * at or below it, so only higher tiers can be picked.
     */
    int setId = -1;
    /**
     * Amount already paid, which is subtracted from each tier price. It is -1 when the extra is
     * missing.
     */
    int amount;
    /**
     * Set as msg.what on the pay result message; handleMessage does not check it.
     */
    private static final int SDK_PAY_FLAG = 1;
    private LinearLayout bg;
    private ImageView wx_iv,zfb_iv;
    private View ll_698,ll_1000;
    private View ll_3000,ll_5000;
    private TextView tv,message;
    private IWXAPI api;
    ImageView tv_check;
    String orderInfo;

    private String title,content;
    /**
     * Request parameters shared by onCreate, choose and pay. pay sends this same map, so the
     * server receives whatever choose last wrote for setId and level.
     */
    Map<String, String> map = new HashMap<>();
    private ViewGroup vp;
    private View cardView;

    /**
     * Selected payment method: 1 after pay_wx, and 2 after pay_zfb or by default. pay copies it
     * into payType and uses it to pick the endpoint.
     */
    private int pay_tag=2;


    /**
     * Created on the main thread during field initialization, so messages posted from the
     * payRunnable thread are handled on the main thread, where the Toasts and updataVip run.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            Map result = (Map) msg.obj;

            PayResult payResult = new PayResult(result);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Only this status updates the app's stored membership. Every other status,
                // including a missing one, shows the failure Toast.
                getMyApp().updataVip();
                Toast.makeText(UpVipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(UpVipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_vip);
        initView();
        // choose is called with setId+1, one above the current tier, so it passes its own guard.
        // For example, setId 1 highlights ll_1000 and sets level 2. With no extra, choose(0)
        // clears all highlights and matches no case.
        setId = getIntent().getIntExtra("setId", -1);
        amount = getIntent().getIntExtra("amount", -1);
        choose(setId+1);
        map.put("userId", getMyApp().getUserBean().getUserId());
        // Matches the default pay_tag; pay overwrites it before sending anyway.
        map.put("payType", "2");
        map.put("serviceType", "1");
        map.put("clientIp", IPUtils.getIPAddress(this));
        // These repeat the values choose already wrote for tiers 1 to 4, and they give 0 when
        // setId was absent.
        map.put("setId", (setId+1)+"");
        map.put("level", (setId+1)+"");
    }
    //套餐服务条款
    public void tuisong(View view){
        Intent intent=new Intent(UpVipActivity.this, WebActivity.class);
        intent.putExtra("TITLE", "套餐服务条款");
        intent.putExtra("serviceUrl", Urls.tuisongfuwu());
        startActivity(intent);
    }

    public void initView() {
        vp= getDecorView();
        wx_iv=(ImageView)findViewById(R.id.wx_iv);
        zfb_iv=(ImageView)findViewById(R.id.zfb_iv);
        ll_698=findViewById(R.id.ll_698);
        ll_1000=findViewById(R.id.ll_1000);
        ll_3000=findViewById(R.id.ll_3000);
        ll_5000=findViewById(R.id.ll_5000);
        tv=(TextView)findViewById(R.id.tv);
        ll_698.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose(1);
            }
        });
        ll_1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose(2);
            }
        });
        ll_3000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose(3);
            }
        });
        ll_5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose(4);
            }
        });

        tv_check=(ImageView)findViewById(R.id.tv_check);
        // The Boolean tag holds the terms-agreement state. pay casts this tag, so initView must
        // run before pay can be clicked.
        tv_check.setTag(false);
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the tag, then swaps the checkbox image to match the new state.
                view.setTag(!(boolean)view.getTag());
                if ((boolean)view.getTag()){
                    tv_check.setImageResource(R.drawable.login_check_box);
                }else{
                    tv_check.setImageResource(R.drawable.login_check);
                }
            }
        });

        // Inflated without a parent so it can be added to and removed from the decor view vp on
        // demand.
        cardView = LayoutInflater.from(this).inflate(
                R.layout.message, null);
        message = (TextView) cardView.findViewById(R.id.tv_message);
        bg=(LinearLayout)cardView.findViewById(R.id.bg);
        // The request is asynchronous, so the overlay may appear later, when the response arrives.
        getMessage();
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMessage();
            }
        });
    }

    public void choose(int i){
        // Returns before changing anything for tiers at or below setId. For example, with setId 2,
        // clicks on ll_698 and ll_1000 do nothing.
        if(i<=setId)return;
        // Resetting all four backgrounds first leaves only the chosen tier highlighted. An i that
        // matches no case just clears them.
        ll_698.setBackgroundColor(Color.parseColor("#fafafa"));
        ll_1000.setBackgroundColor(Color.parseColor("#fafafa"));
        ll_3000.setBackgroundColor(Color.parseColor("#fafafa"));
        ll_5000.setBackgroundColor(Color.parseColor("#fafafa"));
        switch (i){
            case 1:
                map.put("level", "1");
                map.put("setId", "1");

                ll_698.setBackgroundResource(R.mipmap.up_vip_bt_bg);
                // Shows the tier price minus amount, floored at 0: amount 300 gives 398 here, and
                // amount 800 gives 0.
                tv.setText(((698 - amount)>=0?(698 - amount):0) + "");
                break;
            case 2:
                map.put("level", "2");
                map.put("setId", "2");
                ll_1000.setBackgroundResource(R.mipmap.up_vip_bt_bg);
                tv.setText(((1000 - amount)>=0?(1000 - amount):0) + "");
                break;
            case 3:
                map.put("level", "3");
                map.put("setId", "3");
                ll_3000.setBackgroundResource(R.mipmap.up_vip_bt_bg);
                tv.setText(((3000 - amount)>=0?(3000 - amount):0) + "");
                break;
            case 4:
                map.put("level", "4");
                map.put("setId", "4");
                ll_5000.setBackgroundResource(R.mipmap.up_vip_bt_bg);
                tv.setText(((5000 - amount)>=0?(5000 - amount):0) + "");
                break;
        }
    }

    public void pay_wx(View v) {
        pay_tag=1;
        wx_iv.setVisibility(View.VISIBLE);
        zfb_iv.setVisibility(View.GONE);
        // Removes the overlay, which only the other payment method can show again.
        hideMessage();
    }

    public void pay_zfb(View v) {
        pay_tag=2;
        wx_iv.setVisibility(View.GONE);
        zfb_iv.setVisibility(View.VISIBLE);
        // The overlay reappears only when the fetched dictionary title is "1". Before getMessage
        // answers, title is null, so the overlay is hidden.
        if("1".equals(title))showMessage();
        else hideMessage();
    }
    //充值说明
    public void pay_shuoming(View v){
        Intent intent=new Intent(UpVipActivity.this, WebActivity.class);
        intent.putExtra("TITLE", "充值说明");
        intent.putExtra("serviceUrl", Urls.pay_shuoming());
        startActivity(intent);
    }
    //金豆充值协议
    public void item0(View v){
        Intent intent=new Intent(UpVipActivity.this, WebActivity.class);
        intent.putExtra("TITLE", "金豆充值协议");
        intent.putExtra("serviceUrl", Urls.pay_xieyi());
        startActivity(intent);
    }

    public void pay(View v) {
        // Nothing is sent until the checkbox tag is true.
        if (!(boolean) tv_check.getTag()) {
            toast("请阅读并同意条款");
            return;
        }
        map.put("payType", "" + pay_tag);

        if (pay_tag == 2) {
            // A message of 0 means the server finished the upgrade without payment. Otherwise the
            // result string becomes orderInfo for PayTask.
            MyHttp.post(Urls.pay_diff(), new Requests(1000, map), new MyHttp.MyStringCallback(this) {
                @Override
                public void onSuccess(Response<String> answer) {
                    try {
                        String json = answer.body();
                        JSONObject obj = new JSONObject(json);
                        // Stays -1 when message is missing or not an int, which falls through to
                        // the payment path.
                        int code = -1;
                        try {
                            code = obj.getInt("message");
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                        if (code == 0) {
                            Toast.makeText(UpVipActivity.this, "升级成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // The check looks at the whole serialized object. If "result" occurs
                            // but is not a key, getString throws and the outer catch shows the
                            // failure Toast.
                            if (obj.toString().contains("result")) {
                                orderInfo = obj.getString("result");
                                // payV2 runs on a new thread rather than the main thread; that
                                // thread reads orderInfo as set just above.
                                new Thread(payRunnable).start();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(UpVipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MyHttp.post(Urls.wx_pay_diff(), new Requests(1000, map), new MyHttp.MyStringCallback(this) {
                @Override
                public void onSuccess(Response<String> answer) {
                    try {
                        String json = answer.body();
                        System.out.println("----   " + json);
                        // A new IWXAPI is created for every response, using Values.WX_ID.
                        api = WXAPIFactory.createWXAPI(UpVipActivity.this.getActivity(), Values.WX_ID);
                        // A JSONException from this block, such as a missing field inside result,
                        // is only printed and shows no Toast. Any other exception reaches the
                        // outer catch, which shows the failure Toast.
                        try {
                            int code = -1;
                            try {
                                code = new JSONObject(json).getInt("message");
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                            if (code == 0) {
                                Toast.makeText(UpVipActivity.this, "升级成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                if (json.contains("result")) {
                                    JSONObject json2 = new JSONObject(json).getJSONObject("result");
                                    // A result object containing retcode shows the failure Toast.
                                    // Otherwise its fields are copied into the PayReq and sent
                                    // through api.
                                    if (json2 != null && !json2.has("retcode")) {
                                        PayReq req = new PayReq();
                                        req.appId = json2.getString("appid");
                                        req.partnerId = json2.getString("partnerid");
                                        req.prepayId = json2.getString("prepayid");
                                        req.nonceStr = json2.getString("noncestr");
                                        req.timeStamp = json2.getString("timestamp");
                                        // A fixed string, not a field from the server response.
                                        req.packageValue = "Sign=WXPay";
                                        req.sign = json2.getString("sign");
                                        System.out.println(req.sign);
                                        api.sendReq(req);
                                    } else {
                                        Toast.makeText(UpVipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        Toast.makeText(UpVipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        }
    }



    /**
     * Runs on the thread started in pay. It hands the PayTask result map to mHandler, whose
     * handleMessage wraps it in a PayResult.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(UpVipActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("msp", result.toString());
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    public void back(View v) {
        finish();
    }

    private void showMessage() {
        // A View can have only one parent, so any existing attachment is removed before addView.
        // This keeps repeated calls, from the fetch and from pay_zfb, from adding it twice.
        if (cardView.getParent() != null) {
            vp.removeView(cardView);
        }
        vp.addView(cardView);
    }

    private void hideMessage() {
        vp.removeView(cardView);
    }

    /**
     * Uses a local map, so the field map holding the payment parameters is untouched. Dictionary
     * type 30 supplies title and content: content fills the overlay text, and a title of "1" shows
     * the overlay. A missing title or content key throws a JSONException, which is only printed.
     */
    private void getMessage() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 30);
        MyHttp.post(new Requests(Urls.APP_GET_DIC, map), new MyHttp.MyStringCallback() {

            @Override
            public void onSuccess(Response<String> answer) {
                String json = answer.body();
                Log.v("aaaaa", json);
                try {
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("result");
                    if (jsonObject != null) {
                        title = jsonObject.getString("title");
                        content = jsonObject.getString("content");
                        if (content != null) message.setText(content);
                        if(title.equals("1"))showMessage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
