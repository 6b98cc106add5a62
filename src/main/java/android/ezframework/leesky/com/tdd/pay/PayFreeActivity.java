/*
 * Runs a package-purchase screen where the user picks a package, a payment method and an agreement
 * box, and pay then posts the shared request map to the backend. The returned order is handed to
 * the Alipay SDK or the WeChat SDK. The map is filled in onCreate, choose overwrites its setId and
 * pay overwrites its payType from pay_tag, so the choice must be made before pay runs. Alipay's
 * payV2 call runs on a worker thread through payRunnable, and its result comes back through
 * mHandler. A notice card is fetched from a dictionary endpoint and is attached to or removed from
 * the decor view depending on the returned title and the selected method.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayFreeActivity extends BaseActivity {
    /**
     * Image URLs keyed by the three IMAGE_ID constants, filled by getData and read by choose for
     * the images of the packages that are not selected; a lookup made before the response arrives
     * returns null.
     */
    HashMap<Integer, String> urls = new HashMap<>();
    /**
     * These three ids are matched against each entry's "id" in the image list in getData; entries
     * with any other id are ignored.
     */
    final  int IMAGE_ID_698 = 58;
    final int IMAGE_ID_1298 = 59;
    final int IMAGE_ID_2598 =60;
    /**
     * wx_iv and zfb_iv are selection markers, and pay_wx and pay_zfb keep exactly one of them
     * visible.
     */
    private ImageView wx_iv, zfb_iv, iv_698, iv_1298, iv_2598;
    private  TextView tv;
    ImageView tv_check;
    /**
     * Request parameters shared by onCreate, choose and pay; the same map object is posted
     * whichever payment method is used.
     */
    Map<String, String > map = new HashMap<>();
    /**
     * Selected payment method, 1 for WeChat and 2 for Alipay (the default); pay copies it into
     * payType.
     */
    private int pay_tag = 2;
    private static final int SDK_PAY_FLAG = 1;
    private ViewGroup vp;
    private View cardView;
    private TextView message;
    private String title;
    private String content;
    private LinearLayout bg;

    /**
     * Created during construction on the main thread, so handleMessage runs there and can show
     * toasts for the result that payRunnable posts from its worker thread; msg.what is not
     * checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Refreshes the app's VIP state only after a success status.
                getMyApp().updataVip();
                Toast.makeText(PayFreeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PayFreeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_free);
        // initView starts both network requests, so their callbacks can run only after the view
        // fields used by choose and getMessage are bound.
        initView();
        map.put("userId", getMyApp().getUserBean().getUserId());
        // The starting payType "2" matches the default pay_tag, and setId "4" matches what
        // choose(1) writes.
        map.put("payType", "2");
        map.put("serviceType","1");
        map.put("clientIp", IPUtils.getIPAddress(this));
        map.put("setId", "4");
    }

    /**
     * Opens the package terms page in WebActivity, passing its title and URL as intent extras.
     */
    public void tuisong(View view){
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", "套餐服务条款");
        intent.putExtra("serviceUrl", Urls.tuisongfuwu());
        startActivity(intent);
    }
    /**
     * Binds views and wires listeners, then starts the image-list request (getData) and the notice
     * request (getMessage). getMessage is called only after cardView and message are inflated,
     * because its callback writes into message and may attach cardView.
     */
    public void initView(){
        vp = getDecorView();
        wx_iv = (ImageView)findViewById(R.id.wx_iv);
        zfb_iv = (ImageView)findViewById(R.id.zfb_iv);
        iv_698 = (ImageView) findViewById(R.id.iv_698);
        iv_1298 = (ImageView) findViewById(R.id.iv_1298);
        iv_2598 = (ImageView) findViewById(R.id.iv_2598);
        tv = (TextView) findViewById(R.id.tv);

        iv_698.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects the first package (setId "4").
                choose(1);
            }
        });

        iv_1298.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        iv_2598.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tv_check = (ImageView) findViewById(R.id.tv_check);
        // The tag holds the agreement state as a Boolean and starts at false; pay casts it, so it
        // must be set here before any tap on pay.
        tv_check.setTag(false);
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag, then picks the checked or unchecked drawable from the new
                // value.
                boolean isChecked = (boolean) view.getTag();
                view.setTag(!isChecked);
                if ((boolean)view.getTag()){
                    tv_check.setImageResource(R.drawable.login_check_box);
                }else{
                    tv_check.setImageResource(R.drawable.login_check);
                }
            }
        });
        getData();
        // The notice card is inflated without a parent and appears only when showMessage attaches
        // it to vp; tapping its bg area detaches it again.
        cardView = LayoutInflater.from(this).inflate(R.layout.message, null);
        message = (TextView) cardView.findViewById(R.id.tv_message);
        bg = (LinearLayout) cardView.findViewById(R.id.bg);
        getMessage();
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMessage();
            }
        });
    }

    /**
     * Requests the image list with imgType 4 and stores each matching entry's imgUrl in urls.
     * choose(1) runs after every entry, so the screen is reset to the first package and redrawn
     * with the URLs stored so far. A JSON error stops the loop and is only printed.
     */
    public void getData(){
        Map<String, String> map = new HashMap<>();
        map.put("imgType", "4");
        MyHttp.post(new Requests(Urls.APP_GET_NEWS_LIST, map), new MyHttp.MyStringCallback(PayFreeActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject result =  new JSONObject(response.body()).getJSONObject("result");
                    JSONArray imgs =  result.getJSONArray("imgs");

                    for (int i = 0; i < imgs.length(); i++) {
                        JSONObject jsonObject = imgs.getJSONObject(i);
                        switch (jsonObject.getInt("id")){
                            case IMAGE_ID_698:
                                String url = jsonObject.getString("imgUrl");
                                Glide.with(PayFreeActivity.this.getActivity()).load(url);
                                urls.put(IMAGE_ID_698, url);
                                break;
                            case IMAGE_ID_1298:
                                String url2 = jsonObject.getString("imgUrl");
                                Glide.with(PayFreeActivity.this.getActivity()).load(url2);
                                urls.put(IMAGE_ID_1298, url2);
                                break;
                            case IMAGE_ID_2598:
                                String url3 = jsonObject.getString("imgUrl");
                                Glide.with(PayFreeActivity.this.getActivity()).load(url3);
                                urls.put(IMAGE_ID_2598, url3);
                                break;
                        }
                        choose(1);
                    }
                }catch (Exception e){e.printStackTrace();}
                System.out.print("-----APP_GET_NEWS_LIST-------  " + response.body());
            }
        });
    }
    /**
     * Applies a package choice: the selected image gets its local highlighted drawable and the
     * others load their server URL through Glide, with an unhighlighted placeholder. For example,
     * choose(3) puts setId "6", shows pay_2598 on the third image and sets the text to "2598元".
     * Values other than 1, 2 and 3 change nothing.
     */
    public void choose(int i){
        switch (i){
            case 1:
                map.put("setId", "4");
                iv_698.setImageResource(R.mipmap.pay_698);
                Glide.with(this).load(urls.get(IMAGE_ID_1298)).placeholder(R.mipmap.pay_1298_).into(iv_1298);
                Glide.with(this).load(urls.get(IMAGE_ID_2598)).placeholder(R.mipmap.pay_2598_).into(iv_2598);
                tv.setText("698元");
                break;
            case 2:
                map.put("setId", "5");
                iv_698.setImageResource(R.mipmap.pay_698_);
                iv_1298.setImageResource(R.mipmap.pay_1298);
                iv_2598.setImageResource(R.mipmap.pay_2598_);
                Glide.with(this).load(urls.get(IMAGE_ID_698)).placeholder(R.mipmap.pay_698_).into(iv_698);
                Glide.with(this).load(urls.get(IMAGE_ID_2598)).placeholder(R.mipmap.pay_2598_).into(iv_2598);
                tv.setText("1298元");
                break;
            case 3:
                map.put("setId", "6");
                Glide.with(this).load(urls.get(IMAGE_ID_698)).placeholder(R.mipmap.pay_698_).into(iv_698);
                Glide.with(this).load(urls.get(IMAGE_ID_1298)).placeholder(R.mipmap.pay_1298_).into(iv_1298);
                iv_2598.setImageResource(R.mipmap.pay_2598);
                tv.setText("2598元");
                break;
        }
    }
    /**
     * Selects WeChat and always detaches the notice card.
     */
    public void pay_wx(View view){
        pay_tag = 1;
        wx_iv.setVisibility(View.VISIBLE);
        zfb_iv.setVisibility(View.GONE);
        hideMessage();
    }

    /**
     * Selects Alipay, and shows the notice card again only when the dictionary title was "1";
     * before getMessage's response arrives, title is null and the card is hidden.
     */
    public void pay_zfb(View view){
        pay_tag = 2;
        wx_iv.setVisibility(View.GONE);
        zfb_iv.setVisibility(View.VISIBLE);
        if("1".equals(title)){
            showMessage();
        }else {
            hideMessage();
        }

    }

    public void pay_shuoming(View view){
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", "充值说明");
        intent.putExtra("serviceUrl", Urls.pay_shuoming());
        startActivity(intent);
    }

    public void item0(View v){
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", "金豆充值协议");
        intent.putExtra("serviceUrl", Urls.pay_xieyi());
        startActivity(intent);
    }
    /**
     * Refuses to continue until the agreement tag is true, then writes the current pay_tag into
     * payType so the posted map names the chosen method.
     */
    public void pay(View view){
        if (!(Boolean)tv_check.getTag()){
            toast("请阅读并同意条款");
            return;
        }
        map.put("payType", "" + pay_tag);
        if(pay_tag == 2){
            // For Alipay, the server's "result" string is the order info, and payV2 runs on a new
            // thread because it blocks until the payment finishes.
            MyHttp.post(Urls.pay(), new Requests(1000, map), new MyHttp.MyStringCallback(this){
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String json = response.body();
                        JSONObject jsonObject = new JSONObject(json);
                        // orderInfo must be assigned before the thread starts, because payRunnable
                        // reads it.
                        orderInfo = jsonObject.getString("result");
                        new Thread(payRunnable).start();
                    }catch (Exception e){
                        Toast.makeText(PayFreeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        }else{
            // For WeChat, a PayReq is built from the fields of "result"; a result that contains
            // "retcode" is treated as a failure.
            MyHttp.post(Urls.wx_pay_free(), new Requests(1000, map), new MyHttp.MyStringCallback(this){
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String json = response.body();
                        System.out.println("----   " +json);
                        IWXAPI mApi = WXAPIFactory.createWXAPI(PayFreeActivity.this.getActivity(), Values.WX_ID);
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONObject result = object.getJSONObject("result");
                            if (result != null && !result.has("retcode")) {
                                PayReq request = new PayReq();
                                request.appId = result.getString("appid");
                                request.partnerId = result.getString("partnerid");
                                request.prepayId = result.getString("prepayid");
                                request.nonceStr = result.getString("noncestr");
                                request.timeStamp = result.getString("timestamp");
                                // packageValue is a fixed string rather than a value from the
                                // response.
                                request.packageValue = "Sign=WXPay";
                                request.sign = result.getString("sign");
                                System.out.println( request.sign);

                                // Hands the request to the WeChat app; this class receives no
                                // result for it, and mHandler handles only the Alipay outcome.
                                mApi.sendReq(request);
                            } else {
                                Toast.makeText(PayFreeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }catch (Exception e){Toast.makeText(PayFreeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();}
                }
            });
        }

    }
    /**
     * Order string set by the Alipay branch of pay just before payRunnable starts.
     */
    String orderInfo;
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(PayFreeActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo,true);
            Log.i("msp", result.toString());
            // Wraps the result map in a Message with what set to SDK_PAY_FLAG and posts it to
            // mHandler, which turns it into a PayResult on the main thread.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };


    /**
     * Requests dictionary type 30 and stores its title and content. The content becomes the card
     * text, and the card is shown when the title equals "1". pay_zfb reads the same title later to
     * decide whether to show the card again.
     */
    private void getMessage() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 30);
        MyHttp.post(new Requests(Urls.APP_GET_DIC, map), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                Log.v("aaaaa", json);
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject result = object.getJSONObject("result");
                    if (result != null) {
                        title = result.getString("title");
                        content = result.getString("content");
                        if (content != null){
                            message.setText(content);
                        }
                        if (title.equals("1")){
                            showMessage();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Detaches the card first if it already has a parent, because addView throws
     * IllegalStateException for a child that has a parent; repeated calls therefore keep one copy
     * on screen.
     */
    private void showMessage() {
        if (cardView.getParent() != null) {
            vp.removeView(cardView);
        }
        vp.addView(cardView);
    }
    private void hideMessage() {
        vp.removeView(cardView);
    }

}
