/*
 * Shows one application's details, chosen by the "applyId" extra, and lets the user favorite it,
 * grab it, swap it or pay extra fees for it. onCreate reads the extras, binds views, starts
 * getData and builds two dialogs. getData fills the shared data field, which save, vip, displace,
 * setData and onActivityResult all read, so those actions expect the load to have finished. The
 * main dialog's affirm callback sends a numeric type to recharge, profile completion, grab, swap,
 * price difference or the multi-lending payment helper. A chosen coupon is held in couponBean,
 * reaches the server through getRequesMap, and drives the deduction text that onActivityResult
 * writes.
 */
package android.ezframework.leesky.com.tdd.loan;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.center.CouponListActivity;
import android.ezframework.leesky.com.tdd.center.PerfectActivity;
import android.ezframework.leesky.com.tdd.helper.CouponDialogHelper;
import android.ezframework.leesky.com.tdd.helper.DetailsQureyHelper;
import android.ezframework.leesky.com.tdd.helper.DetailsUiHelper;
import android.ezframework.leesky.com.tdd.helper.PayDuoTouJieDaiHelper;
import android.ezframework.leesky.com.tdd.pay.DiffBeforeActivity;
import android.ezframework.leesky.com.tdd.pay.PayBeforeActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import net.qiujuer.genius.blur.StackBlur;

import org.json.JSONObject;

public class DetailsActivity extends BaseActivity {


    /**
     * Comes from the intent and is sent with every request that getRequesMap builds; it is also
     * passed to the payment helper.
     */
    private String applyId;
    /**
     * Shared by the grab, swap, approval and alert flows; its cancel callback clears couponBean so
     * later requests carry no coupon.
     */
    private DetailsDialog detailsDialog;
    private DetailsDialog detailsDialog_11;
    /**
     * Defaults to -1 when the extra is missing; the value -2 makes vip(View) open dialog type 12
     * instead of the payment dialog.
     */
    int levelStatus;
    /**
     * The value 6 stops the "isShow" extra from being put on the PaySuccActivity intent after a
     * successful grab.
     */
    int orderType;
    private TextView noChargebackTipsTv;
    /**
     * Filled from data.getTips() and handed to detailsDialog before any show2 call.
     */
    private String noChargebackTipsText;
    /**
     * Both helpers stay null until the details response arrives; code either checks them for null
     * or passes them on to the dialog as they are.
     */
    DetailsQureyHelper detailsQureyHelper;
    PayDuoTouJieDaiHelper payDuoTouJieDaiHelper;
    /**
     * Equal to "miaosha" hides the zhihuan view; any non-null value also turns off coupon choice
     * in vip(View) and the "isShow" extra in vip().
     */
    String miaosha;


    @Override
    public void back(View view) {
        // Closes without setting a result; only the grab path sets the 2002 result.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Missing int extras default to -1, which matches neither special value used later (-2 and
        // 6).
        applyId = getIntent().getStringExtra("applyId");
        miaosha = getIntent().getStringExtra("miaosha");
        levelStatus = getIntent().getIntExtra("levelStatus",-1);
        orderType = getIntent().getIntExtra("orderType",-1);
        if(miaosha != null && miaosha.equals("miaosha")){
            findViewById(R.id.zhihuan).setVisibility(View.GONE);
        }
        // Views must be bound before getData, because its response writes to noChargebackTipsTv
        // and setData writes to the bound TextViews.
        initView();

        getData();

        detailsDialog = new DetailsDialog(getDecorView(), new DetailsDialog.AllListener() {
            @Override
            public void cancle() {
                // Dropping the coupon here means an aborted payment's coupon is not sent by the
                // next getRequesMap call.
                couponBean = null;
            }

            @Override
            public void affirm(int type) {//0:充值 1:完善 2:抢单 4:置换 12:差价 14:多头借贷支付

              // Any type not listed, such as 11, falls through the switch and does nothing.
              switch (type){
                  case 0:
                      //充值
                      startActivity(new Intent(getBaseContext(), PayBeforeActivity.class));
                      break;
                  case 1:
                      //完善
                      startActivity(new Intent(getBaseContext(), PerfectActivity.class));
                      break;
                  case 2:
                      //抢单
                      vip();
                      break;
                  case 4:
                      //置换
                      displace();
                      break;
                  case 12:
                      //差价
                      startActivity(new Intent(context, DiffBeforeActivity.class));
                      break;
                  case 14:
                      //多头借贷支付
                      if (payDuoTouJieDaiHelper != null){
                          payDuoTouJieDaiHelper.pay();
                      }
              }


            }
        });
        // 已拥有此单时弹出，取消即关闭页面
        detailsDialog_11 = new DetailsDialog(getDecorView(), new DetailsDialog.AllListener() {
            @Override
            public void cancle() {
               finish();
            }

            @Override
            public void affirm(int type) {

            }
        });
    }


    /**
     * Bound in initView; in this class only tv5 to tv8 and tv11 are touched after binding, and
     * only to make them visible.
     */
    private TextView tv0,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv8_,tv9,tv10,tv11,tv_age;
    private ImageView pull;
    private TextView name,time,zone,price,qiangdan,salary,amount,amount_,deadline,sourceTypeName,iv_save;

    private void initView() {
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        zone = (TextView) findViewById(R.id.zone);
        salary = (TextView) findViewById(R.id.salary);
        iv_save = (TextView) findViewById(R.id.iv_save);
        amount = (TextView) findViewById(R.id.amount);
        amount_ = (TextView) findViewById(R.id.amount_);
        deadline = (TextView) findViewById(R.id.deadline);
        price = (TextView) findViewById(R.id.price);
        qiangdan = (TextView) findViewById(R.id.qiangdan);
        sourceTypeName = (TextView) findViewById(R.id.sourceTypeName);
        tv0 = (TextView) findViewById(R.id.tv0);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv7 = (TextView) findViewById(R.id.tv7);
        tv8 = (TextView) findViewById(R.id.tv8);
        tv8_ = (TextView) findViewById(R.id.tv8_);
        tv9 = (TextView) findViewById(R.id.tv9);
        tv10 = (TextView) findViewById(R.id.tv10);
        tv11 = (TextView) findViewById(R.id.tv11);
        tv_age = (TextView) findViewById(R.id.tv_age);
        pull = (ImageView)findViewById(R.id.pull);

        // These rows are forced visible whatever their state in the layout.
        tv5.setVisibility(View.VISIBLE);
        tv6.setVisibility(View.VISIBLE);
        tv7.setVisibility(View.VISIBLE);
        tv8.setVisibility(View.VISIBLE);
        tv11.setVisibility(View.VISIBLE);

        noChargebackTipsTv = (TextView) findViewById(R.id.no_chargeback_tips);

        // Toggles the favorite: flag 0 adds, any other value removes; setData later swaps in an
        // equivalent listener.
        iv_save.setOnClickListener(view -> {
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
     * Blocks overlapping favorite requests: cleared before posting, set again when the response is
     * handled or onError runs.
     */
    boolean canSave = true;

    /**
     * func picks add or remove; on code 0 the local flag is flipped and the page redrawn, while
     * onError puts the flag back to what it was before the attempt.
     */
    public void save(String func) {
        if (!canSave) return;

        canSave = false;
        // The map also carries vouchersId, so a coupon picked earlier is sent with the favorite
        // request.
        Map<String, String> requesMap = getRequesMap();
        System.out.println("--------func---------  " + func);
        MyHttp.post(new Requests(func, requesMap), new MyHttp.MyStringCallback(DetailsActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject result = new JSONObject(response.body());
                    int code = result.getInt("code");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-zero code only frees canSave; the flag and the views stay as
                            // they were.
                            if (code == 0) {
                                if (func.equals(Urls.APP_FAVORITE_CLIENT)) {
                                    data.setIsFravorite(1);
                                    toast("\u6536\u85cf\u6210\u529f");
                                } else {
                                    data.setIsFravorite(0);
                                    toast("\u53d6\u6d88\u6536\u85cf\u6210\u529f");
                                }
                                // Redrawing through setData also re-checks iHave, so dialog 11 can
                                // show again here.
                                setData();
                            }
                            canSave = true;
                        }
                    });
                } catch (Exception e) {
                    // A body that is not JSON or lacks "code" is handled as a network error, so
                    // canSave is set again here as well.
                    onError(response);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                canSave = true;
                // Rolls back to the state before the request: a failed add leaves 0, a failed
                // remove leaves 1. No setData call follows, so the views are not redrawn.
                if (func.equals(Urls.APP_FAVORITE_CLIENT)) {
                    data.setIsFravorite(0);
                    toast("\u6536\u85cf\u5931\u8d25");
                } else {
                    data.setIsFravorite(1);
                    toast("\u53d6\u6d88\u6536\u85cf\u5931\u8d25");
                }
            }
        });
    }


    /**
     * Checks the user's approval first. isCheck 0 opens dialog type 1, while 1 and 3 show a toast
     * and stop. Any other value goes on to payment. Non-zero codes and parse errors end silently.
     */
    public void vip(View view) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", ((MyApp) getApplication()).getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback(DetailsActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject result = new JSONObject(response.body());
                    int code = result.getInt("code");
                    if (code == 0) {
                        JSONObject approveInfo = result.getJSONObject("result");
                        int isCheck = approveInfo.getInt("isCheck");
                        if (isCheck == 0) {
                            detailsDialog.show(1);//完善
                        } else if (isCheck == 1) {
                            toast("\u60a8\u7684\u8ba4\u8bc1\u4fe1\u606f\u6b63\u5728\u5ba1\u6838\u4e2d...\u4e0d\u80fd\u6267\u884c\u6b64\u64cd\u4f5c");
                        } else if (isCheck == 3) {
                            toast("\u60a8\u7684\u8ba4\u8bc1\u4fe1\u606f\u672a\u901a\u8fc7...\u4e0d\u80fd\u6267\u884c\u6b64\u64cd\u4f5c");
                        } else {
                            // The price-difference dialog replaces payment entirely, and the tips
                            // text is not set on this path.
                            if(levelStatus == -2){
                                detailsDialog.show(12);//差价
                                return;
                            }
                            detailsDialog.setNoChargebackTipsText(noChargebackTipsText);
                            //有代金券且非秒杀时可选择代金券，否则按折扣价或现价展示
                            if (data.getHaveVouchers() == 1&&miaosha==null){
                                detailsDialog.show2( data.getThisPrice(),data.getPrice(),couponClick,detailsQureyHelper,payDuoTouJieDaiHelper);
                            }
                            else if(data.getDiscount()==1){
                                detailsDialog.show2(data.getDisPrice(),data.getPrice(),detailsQureyHelper,payDuoTouJieDaiHelper);
                            }else {
                                detailsDialog.show2(data.getThisPrice(),data.getPrice(),detailsQureyHelper,payDuoTouJieDaiHelper);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The dialog's coupon-amount and deduction-message views, captured on the coupon click so
     * onActivityResult can write to them.
     */
    TextView couponTv;

    TextView couponTv1;

    /**
     * Passed only in the voucher branch of vip(View); it opens the coupon list in select mode
     * under request code 1001.
     */
    DetailsDialog.CouponClick couponClick = new DetailsDialog.CouponClick() {
        @Override
        public void couponClick(View view, TextView coupon, TextView msg) {
            couponTv = coupon;
            couponTv1 = msg;
            Intent intent = new Intent(context, CouponListActivity.class).putExtra("select", "select");
            startActivityForResult(intent, 1001);
        }
    };


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The coupon path runs only when the list finishes with result code 1001 as well. The
        // chosen coupon arrives as JSON in the "CouponBean" extra.
        if (requestCode == resultCode && requestCode == 1001) {
            couponBean = new Gson().fromJson(data.getStringExtra("CouponBean"), CouponDialogHelper.CouponBean.class);
            if (couponTv != null && couponBean != null) {
                couponTv.setText(couponBean.getVouchersAmount() + "\u6dd8\u5e01");
                // Example: thisPrice 50 and voucher 20 give 30. A voucher of 60 gives -10, which
                // is shown as 0. The discount label is added whenever thisPrice differs from
                // price.
                float tmpPrice = this.data.getThisPrice() - couponBean.getVouchersAmount();
                if (this.data.getThisPrice()==this.data.getPrice()){
                    couponTv1.setText("\u5c06\u4ece\u60a8\u7684\u4f59\u989d\u6263\u9664" +( tmpPrice<0?0:tmpPrice) + "\u6dd8\u5e01");
                }else {

                    couponTv1.setText("\u5c06\u4ece\u60a8\u7684\u4f59\u989d\u6263\u9664" + (tmpPrice<0?0:tmpPrice) + "\u6dd8\u5e01(\u6298\u6263)");
                }
            } else {
                // No coupon came back, so the full thisPrice is shown as the deduction.
                couponTv.setText("\u6709\u53ef\u7528");
                if (DetailsActivity.this.data.getThisPrice()==DetailsActivity.this.data.getPrice()){
                    couponTv1.setText("\u5c06\u4ece\u60a8\u7684\u4f59\u989d\u6263\u9664" + DetailsActivity.this.data.getThisPrice() + "\u6dd8\u5e01");
                }else {
                    couponTv1.setText("\u5c06\u4ece\u60a8\u7684\u4f59\u989d\u6263\u9664" + DetailsActivity.this.data.getThisPrice() + "\u6dd8\u5e01(\u6298\u6263)");
                }
            }

            // Applies only when both helpers exist, the query helper is multiple and
            // creditSwitchStatus is 2; this block overwrites the text set just above.
            if (detailsQureyHelper != null&&payDuoTouJieDaiHelper!=null&&detailsQureyHelper.isMultiple&&payDuoTouJieDaiHelper.creditSwitchStatus==2){

                // Mode 0 folds the credit fee into the deducted amount. Example: 50 - 20 + 5 = 35.
                // The clamp to 0 is applied after the fee is added.
                if (payDuoTouJieDaiHelper.creditOrderPriceShow==0){
                    //多头借贷费计入扣除总额

                    if (couponTv != null && couponBean != null) {
                        couponTv.setText(couponBean.getVouchersAmount() + "\u6dd8\u5e01");
                        float tmpPrice = this.data.getThisPrice() - couponBean.getVouchersAmount() +payDuoTouJieDaiHelper.creditPrice;
                        if (this.data.getThisPrice()==this.data.getPrice()){
                            couponTv1.setText("\u5c06\u4ece\u60a8\u7684\u4f59\u989d\u6263\u9664" +( tmpPrice<0?0:tmpPrice) + "\u6dd8\u5e01");
                        }else {

                            couponTv1.setText("\u5c06\u4ece\u60a8\u7684\u4f59\u989d\u6263\u9664" + (tmpPrice<0?0:tmpPrice) + "\u6dd8\u5e01(\u6298\u6263)");
                        }
                    } else {
                        couponTv.setText("\u6709\u53ef\u7528");
                        if (this.data.getThisPrice()==this.data.getPrice()){
                            couponTv1.setText("\u5c06\u4ece\u60a8\u7684\u4f59\u989d\u6263\u9664" + (this.data.getThisPrice()+payDuoTouJieDaiHelper.creditPrice) + "\u6dd8\u5e01");
                        }else {
                            couponTv1.setText("\u5c06\u4ece\u60a8\u7684\u4f59\u989d\u6263\u9664" + (this.data.getThisPrice()+payDuoTouJieDaiHelper.creditPrice) + "\u6dd8\u5e01(\u6298\u6263)");
                        }
                    }
                    
                }else if(payDuoTouJieDaiHelper.creditOrderPriceShow==1){
                    //原价＋多头借贷费

                    if (couponTv != null && couponBean != null) {
                        couponTv.setText(couponBean.getVouchersAmount() + "\u6dd8\u5e01");
                        float tmpPrice = this.data.getThisPrice() - couponBean.getVouchersAmount();
                        if (this.data.getThisPrice()==this.data.getPrice()){
                            couponTv1.setText("\u5c06\u4ece\u60a8\u7684\u4f59\u989d\u6263\u9664" +( tmpPrice<0?0:tmpPrice) + "\u6dd8\u5e01(\u5916\u52a0"+payDuoTouJieDaiHelper.creditPrice+"\u6dd8\u5e01\u591a\u5934\u501f\u8d37\u8ba4\u8bc1)");
                        }else {

                            couponTv1.setText("\u5c06\u4ece\u60a8\u7684\u4f59\u989d\u6263\u9664" + (tmpPrice<0?0:tmpPrice) + "\u6dd8\u5e01(\u6298\u6263)(\u5916\u52a0"+payDuoTouJieDaiHelper.creditPrice+"\u6dd8\u5e01\u591a\u5934\u501f\u8d37\u8ba4\u8bc1)");
                        }
                    } else {
                        couponTv.setText("\u6709\u53ef\u7528");
                        if (this.data.getThisPrice()==this.data.getPrice()){
                            couponTv1.setText("\u5c06\u4ece\u60a8\u7684\u4f59\u989d\u6263\u9664" + this.data.getThisPrice() + "\u6dd8\u5e01(\u5916\u52a0"+payDuoTouJieDaiHelper.creditPrice+"\u6dd8\u5e01\u591a\u5934\u501f\u8d37\u8ba4\u8bc1)");
                        }else {
                            couponTv1.setText("\u5c06\u4ece\u60a8\u7684\u4f59\u989d\u6263\u9664" + this.data.getThisPrice() + "\u6dd8\u5e01(\u6298\u6263)(\u5916\u52a0"+payDuoTouJieDaiHelper.creditPrice+"\u6dd8\u5e01\u591a\u5934\u501f\u8d37\u8ba4\u8bc1)");
                        }
                    }

                }

            }



        }

        // 1041 is the PaySuccActivity started by vip(). A result of 1041 just finishes; any other
        // result first sets 2002. Either way this page closes.
        if (requestCode == resultCode && requestCode == 1041) {
            finish();
        } else if (requestCode == 1041) {
            setResult(2002);
            finish();
        }
    }

    /**
     * Created lazily by setData and reused on every redraw.
     */
    DetailsUiHelper uiHelper;

    /**
     * Posts the grab request with repOrder set to data.iHave. Codes 101 and 103 open dialog type
     * 0, and 3 and 104 show toasts. Code 0 counts as success only when the message holds the
     * expected text. All other codes are ignored.
     */
    public void vip() {

        Map<String, String> requesMap = getRequesMap();
        requesMap.put("repOrder", data.iHave + "");
        MyHttp.post(new Requests(Urls.APP_GRAB_APPLY, requesMap), new MyHttp.MyStringCallback(DetailsActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    if (code == 101 || code == 103) {
                        detailsDialog.show(0);
                    } else if (code == 0) {
                        String message = jsonObject.getString("message");
                        if (message.contains("\u62a2\u5355\u6210\u529f")) {
                            handlerToast("\u6dd8\u5355\u6210\u529f\uff0c\u8bf7\u524d\u5f80\u6211\u7684\u5ba2\u6237\u67e5\u770b");
                            // Sets 2002 at once so the caller receives it whichever way this page
                            // later closes.
                            setResult(2002);

                            // Uses the same condition as onActivityResult, so the multi-lending
                            // fee is paid right after a successful grab.
                            if (detailsQureyHelper != null&&payDuoTouJieDaiHelper!=null&&detailsQureyHelper.isMultiple&&payDuoTouJieDaiHelper.creditSwitchStatus==2){
                                //多头借贷认证一并支付
                                payDuoTouJieDaiHelper.pay();
                            }

                            Intent intent = new Intent(context, PaySuccActivity.class);
                            // "isShow" is added only when orderType is not 6 and miaosha is null.
                            if(orderType!=6){
                                if(miaosha == null){
                                    intent.putExtra("isShow",true);
                                }
                            }
                            startActivityForResult(intent, 1041);
                        }
                    } else if (code == 3) {
                        toast("\u8be5\u5ba2\u6237\u5df2\u8d70\u4e22...");
                    } else if (code == 104) {
                        toast(jsonObject.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Set by onActivityResult, cleared by the dialog's cancel, and read by getRequesMap.
     */
    CouponDialogHelper.CouponBean couponBean;


    /**
     * Builds a fresh map on each call; the vouchersId key is always present and holds null when no
     * coupon is chosen. Callers may add keys, as vip() does with repOrder.
     */
    public Map<String, String> getRequesMap() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", ((MyApp) getApplication()).getUserBean().getUserId());
        map.put("applyId", applyId);
        if (couponBean != null) {
            map.put("vouchersId", couponBean.getId());
        } else {
            map.put("vouchersId", null);
        }

        return map;
    }

    /**
     * Null until the first successful load, and replaced as a whole on each load.
     */
    private DetailsUiHelper.DetailsBean data;

    /**
     * Parses the response's "result" object into DetailsBean, then on the UI thread draws the
     * page, applies the blur, shows any alert and builds both helpers. Any parse failure prints
     * the trace and shows a toast.
     */
    public void getData() {
        Map<String, String> requesMap = getRequesMap();
        MyHttp.post(new Requests(Urls.APP_GET_APPLY_INFO, requesMap), new MyHttp.MyStringCallback(DetailsActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {

                    String body = response.body();
                    JSONObject jsonObject = new JSONObject(body);
                    System.out.println(body);
                    Gson gson = new Gson();
                    data = gson.fromJson(jsonObject.getJSONObject("result").toString(), DetailsUiHelper.DetailsBean.class);
                    noChargebackTipsText = data.getTips();
                    // An empty tips value leaves the layout's own text in place.
                    if(!TextUtils.isEmpty(noChargebackTipsText)){
                        noChargebackTipsTv.setText(noChargebackTipsText);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData();
                            if(data != null){
                                // hide_status 1 snapshots the blur view's parent, blurs it with
                                // radius 20 and sets the result as the blur view's background. The
                                // empty click listener consumes taps so views beneath cannot be
                                // used.
                                if(data.hide_status == 1){
                                    View blur = findViewById(R.id.blur);
                                    View contentView = (View) blur.getParent();
                                    contentView.setDrawingCacheEnabled(true);
                                    contentView.buildDrawingCache();
                                    // The copy is taken before the drawing cache is turned off,
                                    // because turning it off discards the cache.
                                    Bitmap bitmap = Bitmap.createBitmap(contentView.getDrawingCache());
                                    contentView.setDrawingCacheEnabled(false);
                                    Bitmap blurBitmap = StackBlur.blurNatively(bitmap, 20, false);
                                    blur.setBackground(new BitmapDrawable(blurBitmap));
                                    blur.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                                }
                                // alert_status 1 opens dialog type 1 and 2 opens type 0; other
                                // values show nothing.
                                if (data.alert_status == 1) {
                                    detailsDialog.show(1);
                                }
                                if (data.alert_status == 2) {
                                    detailsDialog.show(0);
                                }
                            }

                            // The helpers are built after setData. The query helper gets the
                            // payment helper, and each reload replaces both instances.
                            if (data !=null){

                                //创建多头借贷助手
                                payDuoTouJieDaiHelper = new PayDuoTouJieDaiHelper(data.creditSwitchStatus,data.creditOrderPriceShow,data.creditPrice,getMyApp().getUserBean().getUserId(),applyId,detailsDialog,context,DetailsActivity.this);
                                //清单view
                                detailsQureyHelper = new DetailsQureyHelper((LinearLayout) findViewById(R.id.query),data.applyId,payDuoTouJieDaiHelper);


                            }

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
     * Runs the same approval check as vip(View). It then opens dialog type 4 only when data is
     * loaded and its status is 2; otherwise it shows a toast.
     */
    public void displace(View view) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", ((MyApp) getApplication()).getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback(DetailsActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject result = new JSONObject(response.body());
                    int code = result.getInt("code");
                    if (code == 0) {
                        JSONObject approveInfo = result.getJSONObject("result");
                        int isCheck = approveInfo.getInt("isCheck");
                        if (isCheck == 0) {
                            detailsDialog.show(1);//完善
                        } else if (isCheck == 1) {
                            toast("\u60a8\u7684\u8ba4\u8bc1\u4fe1\u606f\u6b63\u5728\u5ba1\u6838\u4e2d...\u4e0d\u80fd\u6267\u884c\u6b64\u64cd\u4f5c");
                        } else if (isCheck == 3) {
                            toast("\u60a8\u7684\u8ba4\u8bc1\u4fe1\u606f\u672a\u901a\u8fc7...\u4e0d\u80fd\u6267\u884c\u6b64\u64cd\u4f5c");
                        } else if (data != null && data.status == 2) {
                            detailsDialog.show(4);//置换
                        } else {
                            toast("sorry,\u6b64\u5355\u5df2\u7ecf\u4e0d\u80fd\u88ab\u7f6e\u6362\u4e86");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Runs when the swap dialog is confirmed and checks status 2 again. The request carries only
     * applyId and uses a plain StringCallback instead of MyHttp.MyStringCallback. Code 0 opens
     * DisplaceActivity; other codes or a parse failure give a toast.
     */
    public void displace() {
        if (data != null && data.status == 2) {
            Map<String, String> requesMap = new HashMap<>();
            requesMap.put("applyId", data.getApplyId());
            MyHttp.post(new Requests(Urls.APP_SUBSTITUTION_REQUEST, requesMap), new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    System.out.println("-------------   " + response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(getBaseContext(), DisplaceActivity.class);
                                    intent.putExtra("applyId", data.getApplyId());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            handlerToast("sorry,\u6b64\u5355\u5df2\u7ecf\u4e0d\u80fd\u88ab\u7f6e\u6362\u4e86");
                        }
                    } catch (Exception e) {
                        handlerToast("sorry,\u7a0b\u5e8f\u5458\u5f00\u5c0f\u5dee\u4e86...");
                        e.printStackTrace();
                    }

                }
            });
        } else {
            toast("sorry,\u6b64\u5355\u5df2\u7ecf\u4e0d\u80fd\u88ab\u7f6e\u6362\u4e86");
        }

    }

    /**
     * Opens chat with the current user's id and province code from the MyApp user bean.
     */
    public void kefu(View view) {
        new ChatHelper(this).openChat(getMyApp().getUserBean().getUserId(), getMyApp().getUserBean().getProvinceCode());
    }

    /**
     * Expects data to be non-null. Shows dialog 11 when iHave is 1 and hands most rendering to
     * uiHelper on the content root. It then sets the price, the discount block and the favorite
     * listener.
     */
    public void setData() {



        if (data.iHave == 1) {
            if (detailsDialog_11 != null)
                detailsDialog_11.show(11);
        }

        if (uiHelper == null)
            uiHelper = new DetailsUiHelper();
        uiHelper.setUiHelperData(findViewById(android.R.id.content), data);

        // Appending "" turns the float into text, so 60 is shown as "60.0".
        price.setText(data.getPrice() + "");

        // No branch hides the discount block, so once shown it stays visible through later
        // redraws.
        if (data.getDiscount() == 1) {
            boon(data.getPrice(), data.getDiscountRate(), data.getDisPrice());
        }
        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null) {
                    if (data.getIsFravorite() == 0) {
                        save(Urls.APP_FAVORITE_CLIENT);
                    } else {
                        save(Urls.APP_REMOVE_FAVORITE);
                    }
                }
            }
        });
    }

    /**
     * Shows the boon_price group and writes the original price into its first child. It then shows
     * the discount rate and puts disPrice into qiangdan. Example: boon(60, 8, 48) writes 60.0, 8.0
     * and 48.0 into those views.
     */
    public void boon(float orginPrice, float discount, float disPrice) {
        RelativeLayout boon_price = (RelativeLayout) findViewById(R.id.boon_price);
        boon_price.setVisibility(View.VISIBLE);
        TextView orginPriceTv = (TextView) boon_price.getChildAt(0);
        orginPriceTv.setText("\u539f\u4ef7\n" + orginPrice + "\u6dd8\u5e01");
        findViewById(R.id.boon_tv).setVisibility(View.VISIBLE);
        TextView dis = (TextView) findViewById(R.id.boon_discount);
        dis.setVisibility(View.VISIBLE);
        dis.setText(discount + "\u6298");
        qiangdan.setText(disPrice + "\u6dd8\u5e01");
    }

}
