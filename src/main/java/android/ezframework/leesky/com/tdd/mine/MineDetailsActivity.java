/*
 * Shows the details of one of the user's own records and lets the user act on it: favourite it,
 * unlock and dial the contact number, ask for a refund or a swap, or open customer chat. onCreate
 * reads the record keys and mode values from the launching Intent, picks the detail request, then
 * calls getData; its response fills data, which setData renders and showOrHitePhone uses to pick
 * the visible buttons. Dialog choices come back through one DetailsDialog callback keyed by index.
 * The refund path ends in a BackordersDialog that gets image paths through onAlbumCallback and
 * audio paths through onActivityResult.
 */
package android.ezframework.leesky.com.tdd.mine;

import android.app.Activity;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.center.PerfectActivity;
import android.ezframework.leesky.com.tdd.helper.DetailsQureyHelper;
import android.ezframework.leesky.com.tdd.helper.DetailsUiHelper;
import android.ezframework.leesky.com.tdd.helper.PayDuoTouJieDaiHelper;
import android.ezframework.leesky.com.tdd.loan.ChatHelper;
import android.ezframework.leesky.com.tdd.loan.DetailsDialog;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.utils.RealPathUtils;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the mode values from the Intent and the last loaded detail bean; each server callback
 * updates views from that shared state.
 */
public class MineDetailsActivity extends BaseActivity {

    /**
     * Request code for getData; it stays null until onCreate picks it, so getData must not run
     * earlier.
     */
    String detailsFunc;

    private String id;
    /**
     * All three come from the Intent and default to 0. type chooses the mode, with 2 and 4 handled
     * apart, while getType and getType_ pick the sub-state within it.
     */
    private int type,getType_,getType;
    /**
     * Compared with the literal status texts "审核通过", "审核中" and "审核被拒" in showOrHitePhone and
     * tuidan, and shown in the msg view.
     */
    private String bt_msg;  // 按钮消息
    /**
     * Null until the first detail response parses; the favourite calls change its isFravorite flag
     * in place.
     */
    private DetailsUiHelper.DetailsBean data;

    private DetailsDialog detailsDialog;
    /**
     * Created anew by each real_ruidan call; the picker results below go to the latest one.
     */
    private BackordersDialog backordersDialog;

    // 核心 视图
    private TextView
            name,time, zone, msg_price, salary, iv_save, amount, amount_, deadline;
    private TextView sourceTypeName, price;

    // 协议 视图
    private TextView
            tv0, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv8_, tv9, tv10, tv11;

    // 解锁  呼叫客服
    TextView bt0, bt1;
    private TextView call;

    private ImageView pull;

    /**
     * 0 means the number is locked, so bt1 is shown and bt0 hidden; unLock sets it to 1 once the
     * server answers with code 0.
     */
    int lockStatus = 0;

    /**
     * Sent with every detail and favourite request; real_ruidan does nothing while it is null or
     * empty.
     */
    private String applyId;

    /**
     * Stays null until the detail response arrives, which is why dialog index 14 checks it first.
     */
    PayDuoTouJieDaiHelper payDuoTouJieDaiHelper;
    DetailsUiHelper uiHelper;
    DetailsQureyHelper detailsQureyHelper;

    @Override
    public void back(View view) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_mine_new);
        // All extras are read before initView and before the mode branches below, because those
        // branches depend on these values.
        applyId = getIntent().getStringExtra("applyId");
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);
        getType = getIntent().getIntExtra("getType", 0);
        getType_ = getIntent().getIntExtra("getType_", 0);
        lockStatus = getIntent().getIntExtra("lockStatus",0);

        bt_msg = getIntent().getStringExtra("bt_msg");
        initView();

        // Type 4 hides the action button unless getType is 1. In that case the button reads
        // "再次申请退单" and the refund reason is fetched and shown.
        if (type == 4) {

            TextView button = findViewById(R.id.button);
            button.setVisibility(View.GONE);
            if (getType == 1) {

                    button.setVisibility(View.VISIBLE);
                    button.setText("再次申请退单");
                    TextView msg = findViewById(R.id.tuidan_msg);
                    msg.setVisibility(View.VISIBLE);
                    // 查询msg 数据
                Map<String, String> params = new HashMap<>();
                params.put("userId", getMyApp().getUserBean().getUserId());
                params.put("ascriptionId", id);

                MyHttp.post(new Requests(Urls.APP_GET_REFUND_DESC, params), new MyHttp.MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());

                            String desc = jsonObject.getJSONObject("result").getString("desc");

                            msg.setText("退单失败原因："+desc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                } else{
                // When getType is not 1, a getType_ of 4 shows the same server description,
                // prefixed as a successful refund.
                if(getType_ == 4){
                    TextView msg = findViewById(R.id.tuidan_msg);
                    msg.setVisibility(View.VISIBLE);
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", getMyApp().getUserBean().getUserId());
                    params.put("ascriptionId", id);

                    MyHttp.post(new Requests(Urls.APP_GET_REFUND_DESC, params), new MyHttp.MyStringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {

                                JSONObject jsonObject = new JSONObject(response.body());

                                String desc = jsonObject.getJSONObject("result").getString("desc");

                                msg.setText("退单成功："+desc);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

        }

        // Type 2 takes its failure reason from the "msg" extra instead of asking the server.
        if (type == 2) {

            if (getType == 1) {


                TextView msg = findViewById(R.id.tuidan_msg);
                msg.setVisibility(View.VISIBLE);
                // 查询msg 数据
                String msgText = getIntent().getStringExtra("msg");

                msg.setText("置换失败原因："+msgText);
            }

            // For type 2 the action button stays visible only when getType is 2.
            if(getType != 2){
                findViewById(R.id.button).setVisibility(View.GONE);
            }

            // The detail request code must be chosen here, before getData() below reads
            // detailsFunc. Type 2 uses "1042" and every other type uses "1014".
            detailsFunc = Urls.APP_GET_MY_SUBSTITUTION_INFO;

        } else {

            detailsFunc = Urls.APP_GET_APPLY_INFO;
        }

        // Shows the status text passed in as bt_msg, which may be null if the extra was absent.
        TextView msg0 = findViewById(R.id.msg);

        msg0.setText(bt_msg);


        // getData runs asynchronously. The dialog is built right after it, and the response
        // callback later passes detailsDialog to PayDuoTouJieDaiHelper.
        getData();

        // Maps dialog choices to actions: 1 opens the profile completion screen, 3 starts the
        // refund check, 6 and 13 fetch the call number, 7 unlocks, and 14 pays when the helper
        // exists. Other indexes do nothing.
        detailsDialog = new DetailsDialog(getDecorView(), (index) -> {
            switch (index) {
                case 1:
                    startActivity(new Intent(getBaseContext(), PerfectActivity.class));
                    break;
                case 3:
                    tuidan();
                    break;
                case 6:
                    getPhoneNum();
                    break;
                case 7:
                    unLock();
                    break;
                case 13:
                    getPhoneNum();
                    break;
                case 14:
                    if (payDuoTouJieDaiHelper != null)
                        payDuoTouJieDaiHelper.pay();
                    break;


            }

        });


    }

    /**
     * lockStatus first chooses between the unlock button (bt1) and the phone button (bt0), which
     * shows data's phone. Type 2 then hides both unless bt_msg is "审核通过". Type 4 hides both while
     * approved or under review and leaves them as set when rejected.
     */
    public void showOrHitePhone() {


        if (lockStatus == 0) {

            bt1.setVisibility(View.VISIBLE);
            bt0.setVisibility(View.GONE);

        } else {

            bt1.setVisibility(View.GONE);
            bt0.setVisibility(View.VISIBLE);
            if (data != null) {
                call.setText(data.getPhone());
            }
        }

        if (type == 2) {


            if ("审核通过".equals(bt_msg)) {

            } else {
                bt0.setVisibility(View.GONE);
                bt1.setVisibility(View.GONE);
            }
        }

        if (type == 4) {

            if ("审核通过".equals(bt_msg)) {
                bt0.setVisibility(View.GONE);
                bt1.setVisibility(View.GONE);
            } else if ("审核中".equals(bt_msg)) {
                bt0.setVisibility(View.GONE);
                bt1.setVisibility(View.GONE);
            } else if ("审核被拒".equals(bt_msg)) {
            }
        }

    }

    /**
     * Asks the server for a number to dial. The "result" field holds a JSON string, so it is
     * parsed a second time. statusCode 0 opens the dialer with data.servingNumber; any other code
     * or a parse error gives the same failure toast.
     */
    public void getPhoneNum() {

        Map<String, String> params = new HashMap<>();
        params.put("userId", getMyApp().getUserBean().getUserId());
        params.put("applyId", applyId);
        params.put("ascriptionId", id);
        MyHttp.post(Urls.get_phone_num(), new Requests(1000, params), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("----------------  " + response.body());
                try {
                    JSONObject jsonObject = new JSONObject(new JSONObject(response.body()).getString("result"));

                    int statusCode = jsonObject.getInt("statusCode");
                    if (statusCode == 0) {
                        // ACTION_DIAL only fills in the dialer, so the user still has to place the
                        // call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jsonObject.getJSONObject("data").getString("servingNumber")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        toast("获取号码失败，请稍后重试");
                    }

                } catch (Exception e) {
                    toast("获取号码失败，请稍后重试");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows the server message whatever the result. Code 0 sets result 6000 for the caller, marks
     * the record unlocked and refreshes the buttons so the phone number appears.
     */
    public void unLock() {

        Map<String, String> params = new HashMap<>();
        params.put("userId", getMyApp().getUserBean().getUserId());
        params.put("ascriptionId", id);
        MyHttp.post(Urls.unlock(), new Requests(1000, params), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String message = jsonObject.getString("message");
                    int code = jsonObject.getInt("code");
                    toast(message);
                    if (code == 0) {
                        setResult(6000);
                        lockStatus = 1;
                        showOrHitePhone();
                    }
                } catch (JSONException e) {
                    toast("解锁失败");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Binds every view field. It must run before setData or showOrHitePhone, which write to these
     * fields without null checks.
     */
    private void initView() {

        name = findViewById(R.id.name);
        time = findViewById(R.id.time);
        zone = findViewById(R.id.zone);
        msg_price = findViewById(R.id.msg_price);
        salary = findViewById(R.id.salary);
        iv_save = findViewById(R.id.iv_save);
        amount = findViewById(R.id.amount);
        amount_ = findViewById(R.id.amount_);
        deadline = findViewById(R.id.deadline);

        bt0 = findViewById(R.id.bt_0);
        bt1 = findViewById(R.id.bt_1);
        call = findViewById(R.id.call);

        sourceTypeName = findViewById(R.id.sourceTypeName);

        tv0 = findViewById(R.id.tv0);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);

        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);
        price = findViewById(R.id.price);
        tv8 = findViewById(R.id.tv8);
        tv8_ = findViewById(R.id.tv8_);
        tv9 = findViewById(R.id.tv9);
        tv10 = findViewById(R.id.tv10);
        tv11 = findViewById(R.id.tv11);

        pull = findViewById(R.id.pull);


        // These protocol rows are forced visible whatever the layout declares.
        tv5.setVisibility(View.VISIBLE);
        tv6.setVisibility(View.VISIBLE);
        tv7.setVisibility(View.VISIBLE);
        tv8.setVisibility(View.VISIBLE);
        tv11.setVisibility(View.VISIBLE);

        // Taps before the details load are ignored. An isFravorite of 0 sends the add request, and
        // any other value sends the remove request.
        iv_save.setOnClickListener(v -> {

            if (data != null) {
                if (data.getIsFravorite() == 0) {
                    save(Urls.APP_FAVORITE_CLIENT);
                } else {
                    save(Urls.APP_REMOVE_FAVORITE);
                }
            }
        });
    }

    /**
     * Blocks a second favourite request while one is in flight. It is cleared on every answer and
     * in onError.
     */
    boolean tag = true;

    /**
     * Sends the favourite add or remove request chosen by func. The in-flight flag is set before
     * posting so that repeated taps are dropped until an answer arrives.
     */
    public void save(String func) {


        if (!tag)
            return;

        tag = false;

        Map<String, String> params = getRequesMap();

        System.out.println("--------func---------  " + func);

        MyHttp.post(new Requests(func, params), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");

                    // A nonzero code leaves the flag in data unchanged and only re-arms tag; code
                    // 0 flips the flag and re-renders.
                    runOnUiThread(() -> {
                        if (code == 0) {
                            if (func.equals(Urls.APP_FAVORITE_CLIENT)) {
                                data.setIsFravorite(1);
                                toast("收藏成功");
                            } else {
                                data.setIsFravorite(0);
                                toast("取消收藏成功");
                            }

                            setData();

                        }
                        tag = true;
                    });
                } catch (Exception e) {
                    // A body that fails to parse is handled as an error, so tag is re-armed and
                    // the flag is set back. For example, a failed add leaves isFravorite at 0.
                    onError(response);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                tag = true;

                if (func.equals(Urls.APP_FAVORITE_CLIENT)) {
                    data.setIsFravorite(0);
                    toast("收藏失败");
                } else {
                    data.setIsFravorite(1);
                    toast("取消收藏失败");
                }
            }
        });
    }

    /**
     * Shared by getData and save: the current user id plus applyId.
     */
    public Map<String, String> getRequesMap() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", ((MyApp) getApplication()).getUserBean().getUserId());
        params.put("applyId", applyId);

        return params;
    }

    /**
     * Posts detailsFunc and maps the JSON "result" object onto DetailsBean with Gson. It then
     * renders it and builds the pay and query helpers from its fields. On failure it shows "加载失败"
     * and data keeps its previous value.
     */
    public void getData() {
        Map<String, String> params = getRequesMap();

        MyHttp.post(new Requests(detailsFunc, params), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.body());

                    System.out.println(jsonObject.toString());

                    Gson gson = new Gson();
                    data = gson.fromJson(jsonObject.getJSONObject("result").toString(), DetailsUiHelper.DetailsBean.class);

                    runOnUiThread(() -> {
                        setData();

                        if (data != null) {


                            payDuoTouJieDaiHelper = new PayDuoTouJieDaiHelper(data.creditSwitchStatus, data.creditOrderPriceShow, data.creditPrice,
                                    getMyApp().getUserBean().getUserId(), applyId, detailsDialog, MineDetailsActivity.this, MineDetailsActivity.this);


                            detailsQureyHelper = new DetailsQureyHelper((LinearLayout) findViewById(R.id.query),
                                    data.applyId, payDuoTouJieDaiHelper);

                        }

                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    toast("加载失败");
                }
            }
        });

    }

    /**
     * Refund button handler. Type 2 first checks the user's verification: isCheck 0 shows dialog 1
     * (profile completion), 1 and 3 only toast, and any other value continues to tuidan. A nonzero
     * code does nothing. Other types go straight to tuidan.
     */
    public void shenqingtuidan(View view) {

        if (type == 2) {

            //  置换请求 提交 前 先 认证 确定 审核 状态
            Map<String, String> params = new HashMap<>();
            params.put("userId", getMyApp().getUserBean().getUserId());
            MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, params), new MyHttp.MyStringCallback(this) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());

                        int code = jsonObject.getInt("code");

                        if (code == 0) {
                            int isCheck = jsonObject.getJSONObject("result").getInt("isCheck");
                            if (isCheck == 0) {
                                detailsDialog.show(1);
                            } else if (isCheck == 1) {
                                toast("您的认证信息正在审核中...不能执行此操作");
                            } else if (isCheck == 3) {
                                toast("您的认证信息未通过...不能执行此操作");
                            } else {
                                tuidan();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {

            tuidan();
        }
    }

    /**
     * An approved type 2 record opens the refund form at once. Otherwise the dial status is
     * checked first: status 0 shows dialog 13, which leads to getPhoneNum, and any other status
     * opens the form. A nonzero code does nothing.
     */
    public void tuidan() {

        if (type == 2 && "审核通过".equals(bt_msg)) {
            // 退单
            real_ruidan();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userId", getMyApp().getUserBean().getUserId());
            params.put("ascriptionId", id);

            MyHttp.post(new Requests(Urls.APP_GET_DIAL_STATUS, params), new MyHttp.MyStringCallback(this) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {


                        JSONObject jsonObject = new JSONObject(response.body());
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            int status = jsonObject.getJSONObject("result").getInt("status");
                            if (status == 0) {
                                if (detailsDialog != null)
                                    detailsDialog.show(13);
                            } else {
                                real_ruidan();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Opens the refund form, passing type as a string; it returns quietly without an applyId.
     */
    public void real_ruidan() {
        if (applyId == null || applyId.isEmpty()) {
            return;
        } else {
            backordersDialog = new BackordersDialog(context, applyId, id, "" + type);
            backordersDialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2000 returning 2000 is passed up as result 6000, and this screen closes.
        if (requestCode == 2000 && resultCode == 2000) {
            setResult(6000);
            finish();
            return;
        }

        switch (requestCode) {

            // Audio picked for one of the three refund voice slots. The request code tells the
            // dialog which slot it fills.
            case BackordersDialog.VOICE_INDEX_1:
            case BackordersDialog.VOICE_INDEX_2:
            case BackordersDialog.VOICE_INDEX_3:
                if (data == null)
                    return;
                Uri uri = data.getData();
                if (uri == null)
                    return;
                String path = null;
                // file URIs already carry a path. Other schemes are resolved with RealPathUtils:
                // getPath above API 19 and getRealPathFromURI otherwise. Empty results are
                // dropped.
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    path = uri.getPath();
                } else {
                    if (Build.VERSION.SDK_INT > 19) {
                        path = RealPathUtils.getPath(context, uri);
                    } else {
                        path = RealPathUtils.getRealPathFromURI(context, uri);
                    }
                }
                if (TextUtils.isEmpty(path))
                    return;
                if (backordersDialog != null)
                    backordersDialog.setUnUploadVoice(path, requestCode);
                break;

        }
    }

    @Override
    public void onAlbumCallback(int requestCode, String data) {
        super.onAlbumCallback(requestCode, data);
        switch (requestCode) {
            case BackordersDialog.IMAGE_INDEX_1:
            case BackordersDialog.IMAGE_INDEX_2:
            case BackordersDialog.IMAGE_INDEX_3:
                if (backordersDialog != null)
                    backordersDialog.setUnUploadImg(data, requestCode);
                break;

        }
    }

    /**
     * While locked, the tap shows dialog 6, which fetches a call number. Once unlocked it dials
     * data's phone, and does nothing if the phone is null or empty.
     */
    public void call(View v) {

        if (lockStatus == 0) {

            detailsDialog.show(6);

        } else {

            String phone = data != null ? data.getPhone() : null;

            if (data != null && phone != null && !phone.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }

    }

    /**
     * Shows dialog 7, whose choice runs unLock.
     */
    public void clear_phone(View v) {
        detailsDialog.show(7);
    }

    /**
     * Opens customer chat for the current user and their province code.
     */
    public void kefu(View v) {
        new ChatHelper(this).openChat(getMyApp().getUserBean().getUserId(), getMyApp().getUserBean().getProvinceCode());
    }


    /**
     * Creates the UI helper on first use and fills the content views from data. It then shows the
     * price-change message by revisePriceStatus and refreshes the buttons. For example, status 2
     * with price 50 shows "订单申请调价成功，目前价格为： 50金豆"; any value other than 1–3 hides the message.
     */
    public void setData() {

        if (uiHelper == null) {

            uiHelper = new DetailsUiHelper();
        }
        uiHelper.setUiHelperData(findViewById(android.R.id.content), data);

        int revisePriceStatus = data.revisePriceStatus;
//询价状态 1：申请调价中，2：申请调价成功， 3：申请调价失败
        msg_price.setVisibility(View.VISIBLE);
        price.setText(data.getPrice() + "");
        switch (revisePriceStatus) {

            case 1:

                msg_price.setText("订单正在申请调价中...");

                break;
            case 2:

                msg_price.setText("订单申请调价成功，目前价格为： " + data.getPrice() + "金豆");

                break;

            case 3:

                msg_price.setText("订单申请调价被拒，原因：" + data.reason);
                break;
            default:
                msg_price.setVisibility(View.GONE);
        }

        showOrHitePhone();
    }

    /**
     * Opens the album without cropping for refund image slot 1, 2 or 3. The picked path returns
     * through onAlbumCallback under the matching code.
     */
    public void album(int type) {

        SimpleCameraViewCall simpleCameraViewCall = new SimpleCameraViewCall();
        simpleCameraViewCall.isCrop = false;
        switch (type) {
            case 1:
                simpleCameraViewCall.requestCode = BackordersDialog.IMAGE_INDEX_1;
                break;
            case 2:
                simpleCameraViewCall.requestCode = BackordersDialog.IMAGE_INDEX_2;
                break;
            case 3:
                simpleCameraViewCall.requestCode = BackordersDialog.IMAGE_INDEX_3;
                break;
        }

        simpleCameraViewCall.album();

    }


    /**
     * Opens a chooser for an audio file for voice slot 1, 2 or 3, with any other value falling
     * back to slot 1. CATEGORY_OPENABLE limits the choices to content that can be opened as a
     * stream, and the result arrives in onActivityResult.
     */
    public void choiceVoice(int type) {

        int requestCode = BackordersDialog.VOICE_INDEX_1;
        switch (type) {
            case 1:
                requestCode = BackordersDialog.VOICE_INDEX_1;
                break;
            case 2:
                requestCode = BackordersDialog.VOICE_INDEX_2;
                break;
            case 3:
                requestCode = BackordersDialog.VOICE_INDEX_3;
                break;

        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*"); //设置类型 音频
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "录音选择"), requestCode);

    }
}
