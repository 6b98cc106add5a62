/*
 * Lets a signed-in user pick a recharge package, agree to the recharge terms, optionally choose
 * order push conditions, and pay through one of four channels. onCreate starts three independent
 * requests. One shows the payment buttons the server enables, one fills a two-column package grid
 * and notice, and one caches the selectable push conditions. The grid click handler and the
 * selector callback write the current choice into shared fields (setId, taocanName,
 * isOrderItemPush, choicePushCs), which sendPay reads later. Submitting runs checkPay, then a
 * voucher-count request that opens PaySelDialog, whose callback calls sendPay with the chosen
 * channel code and voucher id.
 */
package android.ezframework.leesky.com.tdd.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.dialog.PaySelDialog;
import android.ezframework.leesky.com.tdd.pay.adapter.RechargeTypeAdapter;
import android.ezframework.leesky.com.tdd.pay.vo.PayBeforeInitVO;
import android.ezframework.leesky.com.tdd.pay.vo.PushConditionVO;
import android.ezframework.leesky.com.tdd.pay.vo.RechargeVO;
import android.ezframework.leesky.com.tdd.utils.GsonTools;
import android.ezframework.leesky.com.tdd.utils.HLog;
import android.ezframework.leesky.com.tdd.utils.IPUtils;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.ezframework.leesky.com.tdd.values.Values;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBeforeActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, HSelector.MultiSelectorListener, ReceivePayResult {

    /**
     * Value of Message.what that the Alipay worker thread posts and mHandler matches on.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * These four payment buttons are only ever made visible by show_ali_wx, one per channel the
     * server reports as enabled.
     */
    private RadioButton rbtWecaht;
    private RadioButton rbtAlipay;
    private RadioButton rbtAlipayThird;
    private RadioButton rbtAlipayIPayNow;
    private TextView textViewBankAccount;

    /**
     * Created anew inside each WeChat pay response, just before the request is sent.
     */
    private IWXAPI api;
    private TextView smartMsg;
    private TextView tvPushMsg;
    /**
     * Its Tag holds a Boolean agreement flag, set false in initPayRule, flipped on each tap and
     * read by checkPay.
     */
    private ImageView tv_check;
    private TextView btnPushSet;
    private TextView noticeText;

    private RechargeTypeAdapter mAdapter;
    private RecyclerView recy;
    /**
     * Filled at most once by getPushConditions; it maps the texts shown in the selector back to
     * server item ids in getPushCResp.
     */
    private final List<PushConditionVO> conditions = new ArrayList<>();
    private RelativeLayout pushConditionLayout;
    /**
     * Stays null until the package response parses; onItemClick checks it before reading the
     * level.
     */
    private PayBeforeInitVO pbiVO;
    /**
     * Texts picked in the multi-selector, replaced as a whole on each non-empty selection.
     */
    private final List<String> choicePushCs = new ArrayList<>();

    /**
     * Bound to the main looper so the result toast runs on the UI thread, while payV2 blocks on a
     * worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult;
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    //noinspection unchecked
                    payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The selector's own encoding of the last choice, handed back through setMultiData so
     * reopening the selector restores it.
     */
    private String choicePushConditions = "";
    /**
     * True when the selected package has itemShow == 1; checkPay then refuses to pay without push
     * conditions.
     */
    private boolean isOrderItemPush = false;
    /**
     * Stays "1" until a package is loaded or tapped. Channels 3 and 4 send it parsed with
     * Integer.valueOf, channels 1 and 2 send it as the string.
     */
    private String setId = "1";
    /**
     * Written by the Alipay order response right before payRunnable starts, which reads it on the
     * worker thread.
     */
    private String orderInfo;

    /**
     * 支付宝相关
     */
    private final Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(PayBeforeActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            HLog.i("msp", result.toString());

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Grid index of the last handled tap; -1 lets the first tap on any item through.
     */
    private int _position = -1;
    private int amount = 0;
    /**
     * Name of the selected package, sent as "name" only by channel 4.
     */
    private String taocanName = "";

    /**
     * 第三方支付宝相关
     */
    private IpaynowPlugin mIpaynowplugin;
    private IpaynowLoading mLoadingDialog;

    /**
     * Must run before showLoading, disLoading's dialog or startPayForIPayNow, which all use the
     * plugin or its default loading dialog; onCreate calls it right after setContentView.
     */
    private void initThirdAlipay() {
        mIpaynowplugin = IpaynowPlugin.getInstance().init(this);
        mIpaynowplugin.unCkeckEnvironment();

        mLoadingDialog = mIpaynowplugin.getDefaultLoading();
    }

    /**
     * Shows the plugin's default loading dialog with an order-creation message, used while
     * channels 3 and 4 wait for the server.
     */
    private void showLoading() {
        mLoadingDialog.setLoadingMsg("正在生成订单");
        mLoadingDialog.show();
    }

    /**
     * The null check lets the package-list callback call this even if no loading dialog was ever
     * created.
     */
    private void disLoading() {
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

    @Override
    public void back(View v) {
        finish();
    }

    /**
     * View lookups come before the requests because their callbacks write into these views and
     * radio buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_before);
        initThirdAlipay();

        noticeText = findViewById(R.id.pay_before_top_notice);
        recy = findViewById(R.id.recy);
        smartMsg = findViewById(R.id.smart_msg);
        pushConditionLayout = findViewById(R.id.layout_settings_push_condition);
        tvPushMsg = findViewById(R.id.tv_set_push_condition_msg);
        btnPushSet = findViewById(R.id.tv_set_push_condition);
        btnPushSet.setOnClickListener(this);

        rbtWecaht = findViewById(R.id.rbt_pay_wechat);
        rbtAlipay = findViewById(R.id.rbt_pay_alipay);
        rbtAlipayThird = findViewById(R.id.rbt_pay_alipay_third);
        rbtAlipayIPayNow = findViewById(R.id.rbt_pay_ipay_now);
        textViewBankAccount = findViewById(R.id.textview_bankAccount);
        TextView tvSub = findViewById(R.id.tv_sub);
        tvSub.setOnClickListener(this);

        show_ali_wx();

        initPayRule();
        initRechargeType();
        getPushConditions();
    }

    /**
     * Sets up the agreement checkbox image and the link that opens the recharge agreement page in
     * WebActivity.
     */
    private void initPayRule() {
        tv_check = findViewById(R.id.tv_check);
        tv_check.setTag(false);
        // The image is chosen from the old flag, then the flag is inverted. A tap while false
        // shows the checked image and stores true.
        tv_check.setOnClickListener(v -> {
            if ((boolean) v.getTag()) {
                tv_check.setImageResource(R.drawable.login_uncheck_r);
            } else {
                tv_check.setImageResource(R.drawable.login_check_r);
            }
            v.setTag(!(boolean) v.getTag());
        });
        findViewById(R.id.tv_rule).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("TITLE", "充值协议");
            intent.putExtra("serviceUrl", "http://mobile.example/pages/webpage/rechargeProtocol.jsp");
            startActivity(intent);
        });
    }

    /**
     * Posts request type 1092 with type 1 and the user id. The reply's "result" string is parsed
     * into PayBeforeInitVO for the bank account, notice, package list and push level.
     */
    private void initRechargeType() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("userId", getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(1092, params), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Hides any loading dialog left open, then parses; any exception in parsing or
                // view updates shows the generic server-error toast.
                disLoading();
                try {
                    String ret = response.body();
                    JSONObject object = new JSONObject(ret);
                    String result = object.optString("result", "");
                    pbiVO = GsonTools.fromJson(result, PayBeforeInitVO.class);
                    // A null parse leaves every view untouched and setId at its default.
                    if (pbiVO == null) return;

                    // An empty or missing bank account hides the line instead of showing blank
                    // text.
                    if (TextUtils.isEmpty(pbiVO.getBankAccount())) {
                        textViewBankAccount.setVisibility(View.GONE);
                    } else {
                        textViewBankAccount.setVisibility(View.VISIBLE);
                        textViewBankAccount.setText(pbiVO.getBankAccount());
                    }

                    noticeText.setText(pbiVO.getNotice());
                    List<RechargeVO> recharList = pbiVO.getRecharList();
                    // With no packages the grid stays empty, so getResp returns null and checkPay
                    // stops at the package prompt.
                    if (recharList == null || recharList.isEmpty()) {
                        return;
                    }
                    // 选中第一项
                    recharList.get(0).setItemChoice(true);
                    setId = recharList.get(0).getRechargeId();
                    amount = recharList.get(0).getAmount();
                    taocanName = recharList.get(0).getName();
                    mAdapter.setNewData(pbiVO.getRecharList());

                    RechargeVO first = pbiVO.getRecharList().get(0);
                    smartMsg.setText(first.getDesc());
                    // Push settings appear only when the first package's itemShow is 1; checkPay
                    // reads the same flag.
                    isOrderItemPush = (first.getItemShow() == 1);
                    pushConditionLayout.setVisibility(first.getItemShow() == 1 ? View.VISIBLE : View.GONE);
                    // Level 2 means the push conditions are locked: the hint is shown and the
                    // setting button disabled.
                    if (pbiVO.getLevel() == 2) {
                        tvPushMsg.setText("（已设置，不可修改）");
                        tvPushMsg.setVisibility(View.VISIBLE);
                        btnPushSet.setEnabled(false);
                    } else {
                        tvPushMsg.setVisibility(View.GONE);
                        btnPushSet.setEnabled(true);
                    }
                } catch (Exception e) {
                    toast("服务器开小差了");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                disLoading();
            }
        });

        // The adapter is built after the request is queued; the success callback above relies on
        // it existing when it runs.
        mAdapter = new RechargeTypeAdapter();
        mAdapter.bindToRecyclerView(recy);
        mAdapter.setOnItemClickListener(this);

        recy.setHasFixedSize(true);
        recy.setNestedScrollingEnabled(false);
        // Two columns, and nested scrolling is off so the grid scrolls with its parent.
        recy.setLayoutManager(new GridLayoutManager(this, 2));
    }

    /**
     * Posts request type 1088, whose "result" array lists channels with payName, status and
     * method. It only ever reveals buttons and never hides one.
     */
    private void show_ali_wx() {
        MyHttp.post(new Requests(1088), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String ret = response.body();
                    JSONObject object = new JSONObject(ret);
                    JSONArray result = object.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject obj = result.getJSONObject(i);
                        String payName = obj.optString("payName", "");
                        // A missing status defaults to 1, so such an entry counts as enabled.
                        int status = obj.optInt("status", 1);
                        if (status == 1) {
                            if ("支付宝".equals(payName)) {
                                // For the Alipay entry, method picks which of three buttons to
                                // show: 0 the SDK one, 1 the link channel, 2 the plugin channel.
                                // Any other value shows none.
                                int method = obj.optInt("method", 0);
                                switch (method) {
                                    case 0:
                                        rbtAlipay.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        rbtAlipayThird.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        rbtAlipayIPayNow.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                            if ("微信".equals(payName)) {
                                rbtWecaht.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    toast("服务器开小差了");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dispatches the push-condition button to the multi-selector and the submit button to
     * checkPay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_push_condition:
                // If the conditions haven't loaded yet, the button does nothing.
                if (!conditions.isEmpty()) {
                    String[] texts = new String[conditions.size()];
                    for (int i = 0; i < conditions.size(); i++) {
                        texts[i] = conditions.get(i).getText();
                    }
                    HSelector selector = new HSelector(this);
                    selector.setTag("");
                    selector.setTitle("请选择订单推送条件");
                    selector.setMinSelectLength(2);
                    selector.setMinLimitHint("至少选择2项");
                    selector.setMultiSelectorListener(this);
                    selector.setData(texts);
                    // Reapplies the previous choice so the selector opens with it ticked.
                    selector.setMultiData(choicePushConditions);
                    selector.showMultiOption();
                }
                break;
            case R.id.tv_sub:
                checkPay();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the push conditions once; the isEmpty guard skips the request when the list is already
     * filled.
     */
    private void getPushConditions() {
        if (conditions.isEmpty()) {
            MyHttp.get(Urls.getAllPushInfo(), new MyHttp.MyStringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String ret = response.body();
                    try {
                        JSONObject object = new JSONObject(ret);
                        String result = object.optString("result", "");
                        // A TypeToken is needed so Gson builds a typed List<PushConditionVO>
                        // instead of raw maps.
                        List<PushConditionVO> pushConditions = GsonTools.fromJson(result, new TypeToken<List<PushConditionVO>>() {
                        }.getType());
                        if (pushConditions == null || pushConditions.isEmpty()) return;
                        conditions.addAll(pushConditions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Checks run in a fixed order, and each failure shows a toast and stops. The order is package
     * chosen, agreement ticked, push conditions when required, then a payment channel.
     */
    private void checkPay() {
        if (getResp() == null) {
            toast("请选择充值类型");
            return;
        }
        if (!(boolean) tv_check.getTag()) {
            toast("请阅读并同意条款");
            return;
        }
        // This only rejects an empty selection; the two-item minimum is configured on the selector
        // itself.
        if (isOrderItemPush && getPushCResp().size() <= 0) {
            toast("请至少选择两项推送条件");
            return;
        }
        // Channel codes follow the radio order 1 WeChat, 2 Alipay SDK, 3 Alipay link, 4 plugin;
        // the first checked button wins.
        int pay_tag = 0;
        if (rbtWecaht.isChecked()) {
            pay_tag = 1;
        } else if (rbtAlipay.isChecked()) {
            pay_tag = 2;
        } else if (rbtAlipayThird.isChecked()) {
            pay_tag = 3;
        } else if (rbtAlipayIPayNow.isChecked()) {
            pay_tag = 4;
        }
        if (pay_tag == 0) {
            toast("请选择支付方式");
            return;
        }
        getVouchersCount(pay_tag);
    }

    /**
     * 该逻辑需在支付前获取优惠券数量，再打开支付
     *
     * @param pay_tag 支付方式标记
     */
    private void getVouchersCount(int pay_tag) {
        // Fetches how many vouchers the user can use and passes that count to PaySelDialog.
        // Payment only starts from the dialog's callback.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.CAN_USE_VOUCHERS_COUNT, params), new MyHttp.MyStringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int code = object.getInt("code");
                    int count = 0;
                    // Any code other than 0 keeps the count at 0, but the dialog still opens.
                    if (code == 0) {
                        count = object.getInt("message");
                    }
                    PaySelDialog paySelDialog = new PaySelDialog(context, bean -> {
                        // Choosing no voucher gives a null bean, mapped to "", and sendPay then
                        // leaves out the vouchersId key.
                        String vouchersId = bean == null ? "" : bean.getId();
                        // 选择了优惠券（或没选择优惠券），打开支付
                        sendPay(pay_tag, vouchersId);
                    }, 0, count);

                    paySelDialog.show();

                } catch (Exception e) {
                    // On a parse error the error is printed only, so no dialog opens and no
                    // payment starts.
                    System.out.println("出错了：" + e.getMessage());
                }
            }
        });
    }


    /**
     * @param pay_tag    支付方式标记 1微信支付,2支付宝支付,3第三方支付宝(跳转链接),4第三方支付宝(现在支付插件)
     * @param vouchersId 优惠券id
     */
    private void sendPay(int pay_tag, String vouchersId) {
        //支付宝支付
        if (pay_tag == 2) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", getMyApp().getUserBean().getUserId());// 用户ID
            // payType is 2 for all three Alipay channels and 1 for WeChat.
            params.put("payType", 2);
            params.put("serviceType", "0");
            params.put("clientIp", IPUtils.getIPAddress(context));// 发起请求客户端IP地址
            params.put("setId", setId);// 设置id
            // Ids of the chosen push conditions, an empty list when none are chosen.
            params.put("items", getPushCResp());// 推送项
            if (!TextUtils.isEmpty(vouchersId)) {
                params.put("vouchersId", vouchersId);
            }

            System.out.println("支付宝H5支付参数：" + MyHttp.gson.toJson(params));
            // Request type 1000 to the pay endpoint. Its "result" string becomes the order info
            // for the Alipay SDK.
            MyHttp.post(Urls.pay(), new Requests(1000, params), new MyHttp.MyStringCallback(this) {
                @Override
                public void onSuccess(Response<String> response) {
                    String ret = response.body();
                    try {
                        JSONObject object = new JSONObject(ret);
                        // getString throws when errMsg is absent, which the catch below turns into
                        // the failure toast.
                        String errMsg = object.getString("errMsg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            toast(errMsg);
                        } else {
                            // orderInfo must be set before the thread starts, because payRunnable
                            // reads the field.
                            orderInfo = object.getString("result");
                            new Thread(payRunnable).start();
                        }
                    } catch (Exception e) {
                        toast("支付失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }
            });
        }

        // The link channel uses different keys from channel 2: clientIP, itemId and an Integer
        // setId. It sends raw JSON through OkGo instead of a Requests wrapper.
        if (pay_tag == 3) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", getMyApp().getUserBean().getUserId());// 用户ID
            params.put("payType", 2);
            params.put("clientIP", IPUtils.getIPAddress(context));// 发起请求客户端IP地址
            params.put("setId", Integer.valueOf(setId));// 设置id
            params.put("orderName", "会员充值");// 订单标题
            params.put("itemId", getPushCResp());// 推送项
            if (!TextUtils.isEmpty(vouchersId)) {
                params.put("vouchersId", vouchersId);
            }

            System.out.println("第三方支付宝支付参数：" + MyHttp.gson.toJson(params));
            OkGo.<String>post(Urls.thirdAlipyIPayNow())
                    .upJson(MyHttp.gson.toJson(params))
                    .execute(new MyHttp.MyStringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            super.onStart(request);
                            // The loading dialog brackets the request: shown in onStart and
                            // dismissed in onFinish.
                            showLoading();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            disLoading();
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String ret = response.body();
                                JSONObject object = new JSONObject(ret);
                                int code = object.optInt("code");
                                // With code 0, "message" holds a payment URL, opened with
                                // ACTION_VIEW in a new task. Any other code shows that same
                                // message as a toast.
                                if (code == 0) {
                                    String payUrl = object.optString("message", "");
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(payUrl);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                } else {
                                    String message = object.optString("message", "");
                                    toast(message);
                                }
                            } catch (Exception e) {
                                System.out.println("支付失败" + e.getLocalizedMessage());
                                toast("支付失败");
                            }
                        }
                    });
        }

        // Same body as channel 3 plus the package name, posted to a different endpoint. On code 0
        // the reply's message is the signed body passed to the plugin.
        if (pay_tag == 4) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", getMyApp().getUserBean().getUserId());// 用户ID
            params.put("payType", 2);
            params.put("clientIP", IPUtils.getIPAddress(context));// 发起请求客户端IP地址
            params.put("setId", Integer.valueOf(setId));// 设置id
            params.put("orderName", "会员充值");// 订单标题
            params.put("name", taocanName);// 套餐名称
            params.put("itemId", getPushCResp());// 推送项
            if (!TextUtils.isEmpty(vouchersId)) {
                params.put("vouchersId", vouchersId);
            }

            System.out.println("第三方支付宝支付参数：" + MyHttp.gson.toJson(params));
            OkGo.<String>post(Urls.thirdAlipayHuifuPay())
                    .upJson(MyHttp.gson.toJson(params))
                    .execute(new MyHttp.MyStringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            super.onStart(request);
                            showLoading();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            disLoading();
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String ret = response.body();
                                JSONObject object = new JSONObject(ret);
                                int code = object.optInt("code");
                                if (code == 0) {
                                    String signBody = object.optString("message", "");
                                    startPayForIPayNow(signBody);
                                } else {
                                    String message = object.optString("message", "");
                                    toast(message);
                                }
                            } catch (Exception e) {
                                System.out.println("支付失败" + e.getLocalizedMessage());
                                toast("支付失败");
                            }
                        }
                    });
        }

        //微信支付
        if (pay_tag == 1) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", getMyApp().getUserBean().getUserId());// 用户ID
            params.put("payType", 1);
            params.put("serviceType", "0");
            params.put("clientIp", IPUtils.getIPAddress(context));// 发起请求客户端IP地址
            params.put("setId", setId);// 设置id
            params.put("items", getPushCResp());// 推送项
            if (!TextUtils.isEmpty(vouchersId)) {
                params.put("vouchersId", vouchersId);
            }
            System.out.println("微信支付参数：" + MyHttp.gson.toJson(params));

            MyHttp.post(Urls.wx_pay_free(), new Requests(1000, params), new MyHttp.MyStringCallback(this) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String ret = response.body();
                        // Registers the app id from Values.WX_ID for this request.
                        api = WXAPIFactory.createWXAPI(PayBeforeActivity.this, Values.WX_ID);
                        try {
                            // A non-empty errMsg is shown and stops before any SDK call.
                            String errMsg = new JSONObject(ret).getString("errMsg");
                            if (!TextUtils.isEmpty(errMsg)) {
                                toast(errMsg);
                                return;
                            }
                            // getJSONObject throws rather than return null when "result" is
                            // absent. A result carrying "retcode" is treated as a failure.
                            JSONObject data = new JSONObject(ret).getJSONObject("result");
                            if (data == null || data.has("retcode")) {
                                toast("支付失败");
                            } else {
                                // Each PayReq field is copied from the lower-case key of the same
                                // meaning; a missing key throws JSONException.
                                PayReq request = new PayReq();
                                request.appId = data.getString("appid");
                                request.partnerId = data.getString("partnerid");
                                request.prepayId = data.getString("prepayid");
                                request.nonceStr = data.getString("noncestr");
                                request.timeStamp = data.getString("timestamp");
                                request.packageValue = data.getString("package");
                                request.sign = data.getString("sign");
                                System.out.println(request.sign);
                                // The boolean from sendReq is only logged; this class shows no
                                // toast for the WeChat outcome.
                                HLog.e("-------------微信支付调起", "" + api.sendReq(request));
                            }

                        } catch (JSONException e) {
                            // JSONException is caught here with no toast. Only other exceptions
                            // reach the outer catch and its failure toast.
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        toast("支付失败");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == _position) return;
        RechargeVO item = mAdapter.getItem(position);
        if (item == null) return;
        _position = position;
        setId = item.getRechargeId();
        amount = item.getAmount();
        taocanName = item.getName();
        // The new index is passed to resetItems before checkPay can run, since getResp finds the
        // selected package through the items' choice flags.
        mAdapter.resetItems(position);
        smartMsg.setText(item.getDesc());
        isOrderItemPush = (item.getItemShow() == 1);
        pushConditionLayout.setVisibility(isOrderItemPush ? View.VISIBLE : View.GONE);

        // Reapplies the level-2 lock, as in the initial load; skipped when the package response
        // hasn't parsed.
        if (pbiVO != null) {
            if (pbiVO.getLevel() == 2) {
                tvPushMsg.setText("（已设置，不可修改）");
                tvPushMsg.setVisibility(View.VISIBLE);
                btnPushSet.setEnabled(false);
            } else {
                tvPushMsg.setVisibility(View.GONE);
                btnPushSet.setEnabled(true);
            }
        }
    }


    /**
     * Returns the first item flagged as chosen, or null when none is flagged or the list is empty.
     */
    private RechargeVO getResp() {
        for (RechargeVO vo : mAdapter.getData()) {
            if (vo.isItemChoice()) {
                return vo;
            }
        }
        return null;
    }

    /**
     * Maps chosen texts to item ids, ordered by the conditions list rather than the selection.
     * With conditions A→3, B→5, C→7 and a selection of C then A, the result is [3, 7]. A text
     * shared by two conditions adds both ids.
     */
    private List<Integer> getPushCResp() {
        List<Integer> array = new ArrayList<>();
        if (choicePushCs.isEmpty()) return array;
        for (PushConditionVO vo : conditions) {
            for (String push : choicePushCs) {
                if (vo.getText().equals(push)) {
                    array.add(Integer.valueOf(vo.getItemId()));
                }
            }
        }
        return array;
    }

    /**
     * Builds the same text-to-id mapping as getPushCResp, returned as an ArrayList.
     */
    private ArrayList<Integer> getPushCRespArray() {
        if (choicePushCs.isEmpty()) return new ArrayList<>();
        ArrayList<Integer> push = new ArrayList<>();
        for (PushConditionVO vo : conditions) {
            for (String s : choicePushCs) {
                if (vo.getText().equals(s)) {
                    push.add(Integer.valueOf(vo.getItemId()));
                }
            }
        }
        return push;
    }

    /**
     * Reuses the plugin's loading dialog and registers this activity as the result receiver, so
     * the outcome arrives in onIpaynowTransResult.
     */
    private void startPayForIPayNow(String signBody) {
        mIpaynowplugin.setMiniProgramEnv(0)
                .setCustomLoading(mLoadingDialog)
                .setCallResultReceiver(this)
                .pay(signBody);
    }

    @Override
    public void onMultiSelectorChanged(String tag, DialogInterface dialog, ArrayList<String> choice, String multiData) {
        if (conditions.isEmpty()) return;
        if (choice == null || choice.isEmpty()) {
            return;
        }
        choicePushConditions = multiData;
        choicePushCs.clear();
        choicePushCs.addAll(choice);
    }


    //返回交易结果信息，应用方在此方法里根据result信息做相应的处理
    @Override
    public void onIpaynowTransResult(ResponseParams response) {
        String respCode = response.respCode;
        String errorCode = response.errorCode;
        String respMsg = response.respMsg;
        StringBuilder resultInfo = new StringBuilder();
        int whichButton = -1;
        // 00 支付成功;
        // 02 支付取消;
        // 01 支付失败;
        // 03 交易状态未知;
        switch (respCode) {
            case "00": // 交易成功
                whichButton = 0;
                break;
            case "02": // 交易取消
                whichButton = 1;
                break;
            case "01": // 交易失败
                whichButton = 2;
                break;
            case "03": // 交易未知
                whichButton = 3;
                break;
            default:
                break;
        }
        switch (whichButton) {
            case 0:
                resultInfo.append("交易状态:成功");
                break;
            case 1:
                resultInfo.append("交易状态:取消");
                break;
            case 2:
                resultInfo.append("交易状态:失败").append("\n").append("错误码:").append(errorCode).append("原因:").append(respMsg);
                break;
            case 3:
                resultInfo.append("交易状态:未知").append("\n").append("原因:").append(respMsg);
                break;
            default:
                resultInfo.append("respCode=").append(respCode).append("\n").append("respMsg=").append(respMsg);
                break;
        }
        toast(resultInfo.toString());
    }


    /**
     * Tells the plugin the hosting activity is going away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIpaynowplugin.onActivityDestroy();
    }
}
