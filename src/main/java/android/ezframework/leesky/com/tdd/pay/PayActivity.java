/*
 * Runs a recharge screen where the user picks one of three packages and a payment channel, then
 * orders through the backend and hands the order to the Alipay or WeChat SDK. onCreate builds the
 * shared req from the JSON in the "obj" extra, sets its defaults, and selects the package named by
 * "setId". getData then fills urls with server image links, and choose redraws the three package
 * images from that map. pay requires the agreement checkbox and posts req to one of two endpoints
 * chosen by pay_tag. The Alipay branch runs payRunnable on a worker thread, whose result returns
 * through mHandler; the WeChat branch sends a PayReq.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {


    /**
     * Stays null until a WeChat order request succeeds; it is created again inside every
     * successful WeChat callback.
     */
    private IWXAPI api;
    private ImageView wx_iv;
    private ImageView zfb_iv;
    private ImageView iv_1000;
    private ImageView iv_3000;
    private ImageView iv_5000;
    /**
     * Order string taken from the Alipay order response; it is written in the callback before
     * payRunnable starts, and payRunnable reads it on the worker thread.
     */
    String orderInfo;
    /**
     * Request body shared by onCreate, choose and pay; it is null until onCreate parses the extra,
     * so choose must not run before that.
     */
    Req req;

    private TextView tv;

    /**
     * Its view tag holds the Boolean agreement flag; initView sets it to false before any click,
     * and pay reads it.
     */
    ImageView tv_check;

    /**
     * Maps image ids 64, 65 and 66 to server URLs; until getData succeeds it is empty, so the
     * lookups in choose return null.
     */
    HashMap<Integer, String> urls = new HashMap<>();
    /**
     * These must be constant variables because the switch in getData uses them as case labels;
     * they are compared with each image's "id" field.
     */
    final int imageId1000 = 64;
    final int imageId3000 = 65;
    final int imageId5000 = 66;

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initView();
        // Precondition: the "obj" extra must hold a Req in JSON, whose field names match the JSON
        // keys; Gson returns null for a null string, which would make the next setter call throw.
        String paraIntent = getIntent().getStringExtra("obj");    //Activity传过来的字符串参数
        Gson gson = new Gson();
        req = gson.fromJson(paraIntent, Req.class);//将Activity传过来的字符串转化为对象
        // The payType default "2" matches the initial pay_tag of 2; pay overwrites it before every
        // request anyway.
        req.setPayType("2");
        req.setServiceType("2");
        req.setClientIp(IPUtils.getIPAddress(this));
        // setId must be a decimal string: Integer.valueOf throws on null or non-numeric text, and
        // numbers other than 1 to 3 match no case in choose.
        String setId = getIntent().getStringExtra("setId");
        req.setSetId(setId);
        choose(Integer.valueOf(setId));
        // choose runs first, so the screen shows placeholders at once; getData redraws them once
        // the URLs arrive.
        getData();
    }

    public void item0(View v) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", "金豆充值协议");
        intent.putExtra("serviceUrl", Urls.pay_xieyi());
        startActivity(intent);
    }

    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("imgType", "4");
        MyHttp.post(new Requests(Urls.APP_GET_NEWS_LIST, params), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // Expects {"result":{"imgs":[{"id":..,"imgUrl":..}]}}; a missing key throws
                    // JSONException, which the catch below swallows, leaving urls filled only up
                    // to that element.
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("imgs");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject img = jsonArray.getJSONObject(i);
                        int id = img.getInt("id");
                        String imgUrl;
                        // Only ids 64 to 66 are kept; a repeated id overwrites the earlier URL in
                        // urls.
                        switch (id) {
                            case imageId1000:
                                imgUrl = img.getString("imgUrl");
                                Glide.with(getActivity()).load(imgUrl);
                                urls.put(imageId1000, imgUrl);
                                break;
                            case imageId3000:
                                imgUrl = img.getString("imgUrl");
                                Glide.with(getActivity()).load(imgUrl);
                                urls.put(imageId3000, imgUrl);
                                break;
                            case imageId5000:
                                imgUrl = img.getString("imgUrl");
                                Glide.with(getActivity()).load(imgUrl);
                                urls.put(imageId5000, imgUrl);
                                break;
                            default:
                                break;
                        }
                        // This runs once per array element and reads the package from the launch
                        // intent, not from req, so each redraw restores the package passed in at
                        // launch.
                        choose(Integer.valueOf(getIntent().getStringExtra("setId")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.print("-----APP_GET_NEWS_LIST-------  " + response.body());
            }
        });
    }


    public void pay_shuoming(View v) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", "充值说明");
        intent.putExtra("serviceUrl", Urls.pay_shuoming());
        startActivity(intent);
    }

    public void initView() {
        wx_iv = (ImageView) findViewById(R.id.wx_iv);
        zfb_iv = (ImageView) findViewById(R.id.zfb_iv);
        iv_1000 = (ImageView) findViewById(R.id.iv_1000);
        iv_3000 = (ImageView) findViewById(R.id.iv_3000);
        iv_5000 = (ImageView) findViewById(R.id.iv_5000);
        tv = (TextView) findViewById(R.id.tv);
        tv_check = (ImageView) findViewById(R.id.tv_check);
        // false means not yet agreed; the pay button refuses until a click flips it.
        tv_check.setTag(false);

        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is flipped before it is read, so a first click turns false into true and
                // shows login_check_box.
                v.setTag(!(Boolean) v.getTag());
                if ((Boolean) v.getTag()) {
                    tv_check.setImageResource(R.drawable.login_check_box);
                } else {
                    tv_check.setImageResource(R.drawable.login_check);
                }
            }
        });

        iv_1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        iv_3000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        iv_5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }


    /**
     * For n from 1 to 3, writes the chosen setId into req, gives the chosen package its local
     * image, and loads the other two from urls over their underscore placeholders. For example,
     * choose(2) sets setId "2", the label "3000元", and loads URLs for ids 64 and 66.
     */
    public void choose(int n) {
        switch (n) {
            case 1:
                req.setSetId("1");
                iv_1000.setImageResource(R.mipmap.pay_1000);
                Glide.with(this).load(urls.get(imageId3000)).placeholder(R.mipmap.pay_3000_).into(iv_3000);
                Glide.with(this).load(urls.get(imageId5000)).placeholder(R.mipmap.pay_5000_).into(iv_5000);
                tv.setText("1000元");
                break;
            case 2:
                req.setSetId("2");
                Glide.with(this).load(urls.get(imageId1000)).placeholder(R.mipmap.pay_1000_).into(iv_1000);
                iv_3000.setImageResource(R.mipmap.pay_3000);
                Glide.with(this).load(urls.get(imageId5000)).placeholder(R.mipmap.pay_5000_).into(iv_5000);
                tv.setText("3000元");
                break;
            case 3:
                req.setSetId("3");
                Glide.with(this).load(urls.get(imageId1000)).placeholder(R.mipmap.pay_1000_).into(iv_1000);
                Glide.with(this).load(urls.get(imageId3000)).placeholder(R.mipmap.pay_3000_).into(iv_3000);
                iv_5000.setImageResource(R.mipmap.pay_5000);
                tv.setText("5000元");
                break;

        }
    }

    public void tuisong(View v) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", "套餐服务条款");
        intent.putExtra("serviceUrl", Urls.tuisongfuwu());
        startActivity(intent);
    }


    /**
     * pay_wx and pay_zfb set this value and show exactly one of the two indicator images, so the
     * visible indicator always matches the channel.
     */
    private int pay_tag = 2;// 1->微信支付   2->支付宝
    public void pay_wx(View v) {
        pay_tag = 1;
        wx_iv.setVisibility(View.VISIBLE);
        zfb_iv.setVisibility(View.GONE);
    }

    public void pay_zfb(View v) {
        pay_tag = 2;
        wx_iv.setVisibility(View.GONE);
        zfb_iv.setVisibility(View.VISIBLE);
    }

    /**
     * The checkbox gate comes first, so no order request is sent without agreement.
     */
    public void pay(View v) {
        if (!(Boolean) tv_check.getTag()) {
            toast("请阅读并同意条款");
            return;
        }
        // Turns 1 or 2 into the string "1" or "2".
        req.setPayType(pay_tag + "");
        if (pay_tag == 2) {
            // Expects {"result":"<order string>"}; the blocking payV2 call then runs on a new
            // thread so the main thread stays free.
            MyHttp.post(Urls.pay_tuisong(), new Requests(1000, req), new MyHttp.MyStringCallback(this) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String s = response.body();
                        JSONObject obj = new JSONObject(s);
                        orderInfo = obj.getString("result");
                        new Thread(payRunnable).start();
                    } catch (Exception e) {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MyHttp.post(Urls.wx_pay(), new Requests(1000, req), new MyHttp.MyStringCallback(this) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String s = response.body();
                        System.out.println("----   " + s);
                        api = WXAPIFactory.createWXAPI(getActivity(), Values.WX_ID);
                        try {
                            JSONObject obj = new JSONObject(s);
                            JSONObject json = obj.getJSONObject("result");
                            // A result object with "retcode" counts as an error, and its "retmsg"
                            // is logged; if that key is absent too, getString throws and the inner
                            // catch shows the failure toast.
                            if (null != json && !json.has("retcode")) {
                                // This local PayReq shadows the field req inside the block; the
                                // field is not touched here.
                                PayReq req = new PayReq();
                                req.appId = json.getString("appid");
                                req.partnerId = json.getString("partnerid");
                                req.prepayId = json.getString("prepayid");
                                req.nonceStr = json.getString("noncestr");
                                req.timeStamp = json.getString("timestamp");
                                // Only packageValue is fixed; every other field is copied from the
                                // server result.
                                req.packageValue = "Sign=WXPay";
                                req.sign = json.getString("sign");
                                System.out.println(req.sign);
                                // Hands the request to the WeChat app; the outcome is not handled
                                // in this class.
                                api.sendReq(req);
                            } else {
                                Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                                Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Set as msg.what on the Alipay result; handleMessage does not check it.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the result map from payV2; the cast is unchecked and relies on
            // payRunnable being the only sender.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // On success the app refreshes its VIP state before the toast.
                getMyApp().updataVip();
                Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            } else {
                // 判断resultStatus 为非9000则代表可能支付失败
                Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Reads orderInfo when it runs, so it must be started only after the order callback has stored
     * it.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(PayActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("msp", result.toString());
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // Posting through mHandler moves result handling and the toasts back to the main
            // thread.
            mHandler.sendMessage(msg);
        }
    };


    /**
     * Field names are the JSON keys that Gson matches when onCreate parses the "obj" extra;
     * onCreate and pay then override payType, serviceType, clientIp and setId with their setters.
     */
    public class Req {


        String payType;
        String serviceType;
        String clientIp;
        String setId;
        ArrayList<Integer> itemId = new ArrayList<>();
        int tcId;
        int recharge;
        int servicePeriod;
        String userId;

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getClientIp() {
            return clientIp;
        }

        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }

        public String getSetId() {
            return setId;
        }

        public void setSetId(String setId) {
            this.setId = setId;
        }

        public ArrayList<Integer> getItemId() {
            return itemId;
        }

        public void setItemId(ArrayList<Integer> itemId) {
            this.itemId = itemId;
        }

        public int getTcId() {
            return tcId;
        }

        public void setTcId(int tcId) {
            this.tcId = tcId;
        }

        public int getRecharge() {
            return recharge;
        }

        public void setRecharge(int recharge) {
            this.recharge = recharge;
        }

        public int getServicePeriod() {
            return servicePeriod;
        }

        public void setServicePeriod(int servicePeriod) {
            this.servicePeriod = servicePeriod;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

}
