/*
 * Lets the user pick one of four recharge packages and a payment channel, then starts an Alipay or
 * WeChat payment for it. On creation it wires every clickable view to the shared onClick switch,
 * asks the server (request 1088) which channels are enabled, and arms the agreement checkbox.
 * onClick records the chosen package in setId and the channel in payType. The submit button calls
 * sendPay, which posts both, with the user id and client IP, to a channel-specific endpoint. For
 * Alipay the returned order string is stored in orderInfo and paid on a worker thread whose result
 * comes back to the main thread through mHandler; for WeChat the returned fields become a PayReq
 * sent through the WeChat API.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBeforeActivity_bak extends BaseActivity implements View.OnClickListener {
    /**
     * Agreement checkbox whose tag holds a Boolean; initPayRule starts it at false, its click
     * listener flips it, and sendPay refuses to pay while it is false.
     */
    ImageView tv_check;
    /**
     * Alipay order string from the server, written in sendPay just before payRunnable starts and
     * read by that runnable.
     */
    private String orderInfo;
    private IWXAPI api;
    /**
     * The what value given to Alipay result messages that payRunnable posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private LinearLayout ll_ali;
    private LinearLayout ll_wx;
    private TextView tv_100;
    private TextView tv_300;
    private TextView tv_500;
    private TextView tv_1000;
    private TextView tv_sub;
    private ImageView iv_ali;
    private ImageView iv_wx;
    /**
     * Channel code sent to the server, where "2" selects Alipay and "1" selects WeChat; sendPay
     * picks the endpoint from it, and it starts as Alipay.
     */
    private String payType = "2";
    /**
     * Package id from "1" to "4", matching tv_100, tv_300, tv_500 and tv_1000 in that order; it
     * starts at "1".
     */
    private String setId = "1";

    @Override
    public void back(View v) {
        // Leaving through the back button simply closes the screen without starting any payment.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_before_bak);
        tv_100 = (TextView) findViewById(R.id.tv_100);
        tv_300 = (TextView) findViewById(R.id.tv_300);
        tv_500 = (TextView) findViewById(R.id.tv_500);
        tv_1000 = (TextView) findViewById(R.id.tv_1000);
        SpannableString spanStr = new SpannableString("1288元（限时开放）\n\n提前10分钟抢单\n订单18/单");
        // The span from 11 to 28 begins right after the 11-character first line "1288元（限时开放）" and
        // runs to the end of the 28-character text, so the two line breaks and the last two lines
        // get style0 while the price line keeps the view's own look.
        spanStr.setSpan(new TextAppearanceSpan(this, R.style.style0), 11, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_1000.setText(spanStr, TextView.BufferType.SPANNABLE);

        ll_ali = (LinearLayout) findViewById(R.id.ll_ali);
        ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
        iv_ali = (ImageView) findViewById(R.id.iv_ali);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        tv_sub = (TextView) findViewById(R.id.tv_sub);
        tv_100.setOnClickListener(this);
        tv_300.setOnClickListener(this);
        tv_500.setOnClickListener(this);
        tv_1000.setOnClickListener(this);
        ll_ali.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        tv_sub.setOnClickListener(this);
        // The channel query runs asynchronously, so the two channel rows only become visible once
        // its response arrives.
        this.show_ali_wx();
        initPayRule();
    }

    public void initPayRule() {
        tv_check = (ImageView) findViewById(R.id.tv_check);
        // This must be set before any click reaches sendPay, which casts this tag to boolean.
        tv_check.setTag(false);

        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The image is chosen from the state before the flip, so it always shows the new
                // state: false shows the checked image and then the tag becomes true.
                if ((Boolean) v.getTag()) {
                    tv_check.setImageResource(R.drawable.login_uncheck_r);
                } else {
                    tv_check.setImageResource(R.drawable.login_check_r);
                }
                v.setTag(!((Boolean) v.getTag()));
            }
        });
        TextView tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recharge agreement in WebActivity, passing its title and page address
                // as extras.
                Intent i = new Intent(getActivity(), WebActivity.class);
                i.putExtra("TITLE", "充值协议");
                i.putExtra("serviceUrl", "http://mobile.app.example/pages/webpage/rechargeProtocol.jsp");
                startActivity(i);
            }
        });

    }

    public void show_ali_wx() {
        // Request 1088 returns a "result" array of channels, and each entry with a matching
        // payName and status 1 makes that channel's row visible. Rows are never hidden here, so a
        // channel that is missing from the list or has another status keeps whatever visibility
        // the layout gives it.
        MyHttp.post(new Requests(1088), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> stringResponse) {
                try {
                    String response = stringResponse.body();
                    JSONObject responseJson = new JSONObject(response);
                    JSONArray array = responseJson.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if ("支付宝".equals(jsonObject.getString("payName")) && jsonObject.getInt("status") == 1)
                            ll_ali.setVisibility(View.VISIBLE);
                        if ("微信".equals(jsonObject.getString("payName")) && jsonObject.getInt("status") == 1)
                            ll_wx.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a missing key, shows a server-error toast, while
                    // rows made visible by earlier entries stay visible.
                    Toast.makeText(PayBeforeActivity_bak.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A package click updates setId and highlights its button, a channel click updates payType
        // and swaps the two check marks, and the submit button starts payment.
        switch (v.getId()) {
            case R.id.tv_100:
                setId = "1";
                changeColor(1);
                break;
            case R.id.tv_300:
                setId = "2";
                changeColor(2);
                break;
            case R.id.tv_500:
                setId = "3";
                changeColor(3);
                break;
            case R.id.tv_1000:
                setId = "4";
                changeColor(4);
                break;
            case R.id.ll_ali:
                payType = "2";
                iv_ali.setImageResource(R.mipmap.checked);
                iv_wx.setImageResource(R.mipmap.unchecked);
                break;
            case R.id.ll_wx:
                payType = "1";
                iv_ali.setImageResource(R.mipmap.unchecked);
                iv_wx.setImageResource(R.mipmap.checked);
                break;
            case R.id.tv_sub:
                sendPay();
                break;
            default:
                break;
        }
    }

    public void sendPay() {

        if(!(boolean)tv_check.getTag()) {
            toast("请阅读并同意条款");
            return;
        }

        // Both channels send the same parameters, with serviceType fixed at "0" and the map
        // wrapped in request code 1000.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", getMyApp().getUserBean().getUserId());
        map.put("payType", payType);
        map.put("serviceType", "0");
        map.put("clientIp", IPUtils.getIPAddress(this));
        map.put("setId", setId);
        // Since payType only ever holds "1" or "2", exactly one of the two branches below runs.
        if (payType.equals("2")) {
            MyHttp.post(Urls.pay(),
                    new Requests(1000, map),
                    new MyHttp.MyStringCallback(this) {

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<String> stringResponse) {
                            String response = stringResponse.body();
                            try {
                                JSONObject jo = new JSONObject(response);
                                String errMsg = jo.getString("errMsg");
                                // A non-empty errMsg means the server refused the order, so its
                                // message is shown instead of paying.
                                if (!TextUtils.isEmpty(errMsg))
                                    Toast.makeText(PayBeforeActivity_bak.this, errMsg, Toast.LENGTH_SHORT).show();
                                else {
                                    // orderInfo is assigned before the thread starts, so the
                                    // runnable reads this order's string.
                                    orderInfo = jo.getString("result");
                                    new Thread(payRunnable).start();
                                }
                            } catch (Exception e) {
                                // A missing errMsg or result key lands here and is reported as a
                                // failed payment.
                                Toast.makeText(PayBeforeActivity_bak.this, "支付失败", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    });
        }
        if (payType.equals("1")) {
            MyHttp.post(Urls.wx_pay_free(),
                    new Requests(1000, map),
                    new MyHttp.MyStringCallback(this) {
                        @Override
                        public void onSuccess(Response<String> stringResponse) {
                            try {
                                String response = stringResponse.body();
                                System.out.println("----   " + response);
                                // The API object is created again on each successful response,
                                // using the app id from Values.
                                api = WXAPIFactory.createWXAPI(PayBeforeActivity_bak.this, Values.WX_ID);
                                try {

                                    String errMsg = new JSONObject(response).getString("errMsg");
                                    if (!TextUtils.isEmpty(errMsg))
                                        Toast.makeText(PayBeforeActivity_bak.this, errMsg, Toast.LENGTH_SHORT).show();
                                    else {
                                        JSONObject json = new JSONObject(response).getJSONObject("result");
                                        // A result that carries a "retcode" key is treated as a
                                        // failure, not as a payment request.
                                        if (null != json && !json.has("retcode")) {
                                            PayReq req = new PayReq();

                                            // The seven fields are copied under their lowercase
                                            // server names into the PayReq that the WeChat app
                                            // needs to open its payment screen.
                                            req.appId = json.getString("appid");
                                            req.partnerId = json.getString("partnerid");
                                            req.prepayId = json.getString("prepayid");
                                            req.nonceStr = json.getString("noncestr");
                                            req.timeStamp = json.getString("timestamp");
                                            req.packageValue = json.getString("package");
                                            req.sign = json.getString("sign");

                                            System.out.println(req.sign);
                                            // sendReq's boolean only says whether the request was
                                            // handed to WeChat, and the payment outcome is not
                                            // delivered to this method.
                                            Log.e("-------------微信支付调起",
                                                    api.sendReq(req) + "");

                                        } else {
                                            Toast.makeText(PayBeforeActivity_bak.this,
                                                    "支付失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A missing errMsg or result key ends up here and only prints
                                    // the trace, with no toast shown.
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                Toast.makeText(PayBeforeActivity_bak.this, "支付失败", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Receives the map from payRunnable on the main thread, where the result toast can be shown.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {

            // PayResult reads the status code and result text out of the SDK's result map.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // 获取交易状态码
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为“9000”则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(PayBeforeActivity_bak.this, "支付成功", Toast.LENGTH_SHORT).show();
            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                Toast.makeText(PayBeforeActivity_bak.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }

    };

        /**
         * payV2 returns its result map only when the Alipay flow ends, so it runs on its own
         * thread instead of blocking the screen.
         */
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayBeforeActivity_bak.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                // Wraps the result map in a message tagged SDK_PAY_FLAG and hands it back to the
                // main thread through mHandler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        /**
         * Resets all four package buttons to pay_bt1 with black text, then gives only the button
         * matching tag pay_bt0 and the center color. For example, changeColor(3) highlights
         * tv_500, and a tag outside 1 to 4 leaves no button highlighted.
         */
        public void changeColor(int tag) {
            tv_100.setBackgroundResource(R.drawable.pay_bt1);
            tv_100.setTextColor(getResources().getColor(R.color.black));
            tv_300.setBackgroundResource(R.drawable.pay_bt1);
            tv_300.setTextColor(getResources().getColor(R.color.black));
            tv_500.setBackgroundResource(R.drawable.pay_bt1);
            tv_500.setTextColor(getResources().getColor(R.color.black));
            tv_1000.setBackgroundResource(R.drawable.pay_bt1);
            tv_1000.setTextColor(getResources().getColor(R.color.black));
            if (tag == 1) {
                tv_100.setBackgroundResource(R.drawable.pay_bt0);
                tv_100.setTextColor(getResources().getColor(R.color.center));
            }
            if (tag == 2) {
                tv_300.setBackgroundResource(R.drawable.pay_bt0);
                tv_300.setTextColor(getResources().getColor(R.color.center));
            }
            if (tag == 3) {
                tv_500.setBackgroundResource(R.drawable.pay_bt0);
                tv_500.setTextColor(getResources().getColor(R.color.center));
            }
            if (tag == 4) {
                tv_1000.setBackgroundResource(R.drawable.pay_bt0);
                tv_1000.setTextColor(getResources().getColor(R.color.center));
            }
        }
    }
