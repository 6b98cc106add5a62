/*
 * Lets a signed-in user pay for a partner package with one of two payment SDKs. On creation it
 * binds the views, wires the agreement checkbox and rule link, and asks the server which payment
 * methods are enabled so those rows become visible. Clicks choose the pay method (payType) and
 * package (setId), and the submit button runs sendPay, which posts the order and hands the reply
 * to the matching SDK. On the Alipay path the order string travels through orderInfo to a
 * background thread, and the outcome comes back through mHandler on the main thread as a toast.
 */
package android.ezframework.leesky.com.tdd;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.pay.PayResult;
import android.ezframework.leesky.com.tdd.utils.IPUtils;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.ezframework.leesky.com.tdd.values.Values;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class PartnerActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_2980;
    private LinearLayout ll_ali;
    private LinearLayout ll_wx;
    private ImageView iv_ali;
    private ImageView iv_wx;
    private TextView tv_sub;
    /**
     * Selected pay method: "2" sends the order down the Alipay path in sendPay, "1" down the
     * WeChat path.
     */
    private String payType="2";
    /**
     * Package id sent to the server; the amount cases in onClick set it to "2" through "5", and
     * "5" is used until one of them is clicked.
     */
    private String setId="5";
    /**
     * Created only when a WeChat order reply arrives, using the app id from Values.WX_ID.
     */
    private IWXAPI api;

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner);
        tv_2980 = (TextView)findViewById(R.id.tv_2980);
        ll_ali = (LinearLayout)findViewById(R.id.ll_ali);
        ll_wx = (LinearLayout)findViewById(R.id.ll_wx);
        iv_ali = (ImageView)findViewById(R.id.iv_ali);
        iv_wx = (ImageView)findViewById(R.id.iv_wx);
        tv_sub = (TextView)findViewById(R.id.tv_sub);
        ll_ali.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        tv_sub.setOnClickListener(this);
        // Must run before any submit, because sendPay casts the checkbox tag that initPayRule
        // sets.
        initPayRule();
        show_ali_wx();
    }

    /**
     * Requests the payment-method list (request code 1088); each entry in "result" named 支付宝 or 微信
     * whose status is 1 makes its row visible. Rows are never hidden here, so a disabled method
     * keeps the layout's own visibility. Any parse failure, such as a missing "result" array,
     * shows the server-error toast.
     */
    public void show_ali_wx(){
        MyHttp.post(new Requests(1088) , new MyHttp.MyStringCallback(this){

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String  body = response.body();
                    JSONArray jsonArray = new JSONObject(body).getJSONArray("result");
                    for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject =    jsonArray.getJSONObject(i);
                        if(("支付宝").equals(jsonObject.getString("payName")) && jsonObject.getInt("status")==1){
                            ll_ali.setVisibility(View.VISIBLE);
                        }
                        if(("微信").equals(jsonObject.getString("payName")) && jsonObject.getInt("status")==1){
                            ll_wx.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(PartnerActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } );
    }

    /**
     * Agreement checkbox; its tag holds a Boolean that starts false and must be true before
     * sendPay submits anything.
     */
    ImageView tv_check;
    public void initPayRule() {
        tv_check = (ImageView) findViewById(R.id.tv_check);
        tv_check.setTag(false);
        // Each tap swaps the icon according to the old tag and then flips it; for example, tag
        // false shows login_check_r and becomes true.
        tv_check.setOnClickListener(v -> {
            if ((boolean) v.getTag()) {
                tv_check.setImageResource(R.drawable.login_uncheck_r);
            } else {
                tv_check.setImageResource(R.drawable.login_check_r);
            }
            v.setTag(!(boolean) v.getTag());
        });

        TextView tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("TITLE", "合伙人充值协议");
            intent.putExtra("serviceUrl", "http://mobile.app.example/pages/webpage/rechargeProtocol.jsp");
            startActivity(intent);
        });
    }

    @Override
    public void onClick(View v) {

        // The pay-method rows set payType and swap the two check icons, the amount cases only set
        // setId, and tv_sub submits the order.
        switch (v.getId()){
            case R.id.tv_2980:
                setId="5";
                break;
            case R.id.ll_ali:
                payType="2";
                iv_ali.setImageResource(R.mipmap.checked);
                iv_wx.setImageResource(R.mipmap.unchecked);
                break;
            case R.id.ll_wx:
                payType="1";
                iv_ali.setImageResource(R.mipmap.unchecked);
                iv_wx.setImageResource(R.mipmap.checked);
                break;
            case R.id.tv_300:
                setId="2";
                break;
            case R.id.tv_500:
                setId="3";

                break;
            case R.id.tv_1000:
                setId="4";
                break;
            case R.id.tv_sub:
                sendPay();
                break;
        }
    }
    public void sendPay() {
        // The cast expects the Boolean set in initPayRule; an unchecked box stops here with a
        // prompt and sends nothing.
        if (!(boolean) tv_check.getTag()) {
            toast("请阅读并同意条款");
            return;
        }
        Map<String,String> map = new HashMap<>();
        // Requires a user bean in the app; if getUserBean returned null, the getUserId call would
        // throw a NullPointerException.
        map.put("userId", getMyApp().getUserBean().getUserId());
        map.put("payType", payType);
        map.put("serviceType","0");
        map.put("clientIp", IPUtils.getIPAddress(context));
        map.put("setId", setId);
        // payType is only ever set to "1" or "2", so exactly one of the two request branches runs.
        if(payType.equals("2")){
            MyHttp.post(Urls.pay() , new Requests(1000,map),new MyHttp.MyStringCallback(this){

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String  body = response.body();
                        JSONObject jsonObject = new JSONObject(body);
                        // orderInfo is written before the thread starts, so payRunnable reads this
                        // order string. payV2 blocks, which is why it runs off the main thread.
                        orderInfo = jsonObject.getString("result");
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (Exception e) {
                        toast("支付失败");
                        e.printStackTrace();
                    }
                }


            } );
        }

        if(payType.equals("1")){
            MyHttp.post(Urls.wx_pay_free() , new Requests(1000,map),new MyHttp.MyStringCallback(this){

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String  body = response.body();
                        api = WXAPIFactory.createWXAPI(PartnerActivity.this, Values.WX_ID);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            jsonObject = jsonObject.getJSONObject("result");
                            // A "retcode" key in the result is treated as a server error;
                            // otherwise the seven signed fields are copied into the PayReq.
                            if (jsonObject != null&&!jsonObject.has("retcode")) {
                                PayReq req = new PayReq();
                                req.appId = jsonObject.getString("appid");
                                req.partnerId = jsonObject.getString("partnerid");
                                req.prepayId = jsonObject.getString("prepayid");
                                req.nonceStr = jsonObject.getString("noncestr");
                                req.timeStamp = jsonObject.getString("timestamp");
                                req.packageValue = jsonObject.getString("package");
                                req.sign = jsonObject.getString("sign");
                                System.out.println(req.sign);
                                // sendReq only reports whether the request reached the WeChat app;
                                // the payment outcome is not handled in this class.
                                Log.e("-------------微信支付调起", "" + api.sendReq(req));
                            } else {
                                toast("支付失败");
                            }
                        } catch (JSONException e) {
                            toast("支付失败");
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        toast("支付失败");
                        e.printStackTrace();
                    }
                }
            } );
        }
    }


    /**
     * The what code that links the payment thread's message to its case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built with the no-argument constructor during activity construction on the main thread, so
     * handleMessage runs on the main looper, where toasts may be shown.
     */
    private final Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("支付成功");
                    } else {
                        toast( "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝参数
     */
    private String orderInfo;

    /**
     * Runs on payThread. payV2, called with true, shows the SDK's loading UI and returns a result
     * map, which is posted to mHandler as SDK_PAY_FLAG.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(PartnerActivity.this);

            Map<String, String> result = alipay.payV2(orderInfo,true);

            Log.i("msp", result.toString());

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
}
