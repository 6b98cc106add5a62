/*
 * Shows the details of one integral-zone order and runs the favorite, purchase, coupon and
 * displacement actions on it. onCreate reads applyId and flags from the Intent, builds the views,
 * and starts getData, which posts APP_GET_APPLY_INFO, parses the result into data, renders it
 * through setData and then builds the query and credit-payment helpers. Purchase and displacement
 * buttons first check the user's approval status, then open IntegralZoneDetailsDialog, whose
 * affirm codes lead to the actual requests in vip() and displace(). A coupon picked in
 * CouponListActivity comes back through onActivityResult, which rewrites the dialog's price text
 * and stores couponBean so getRequesMap adds vouchersId to later requests. data and the helpers
 * stay null until the first successful load.
 */
package android.ezframework.leesky.com.tdd.loan.integral_zone;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.center.CouponListActivity;
import android.ezframework.leesky.com.tdd.center.PerfectActivity;
import android.ezframework.leesky.com.tdd.helper.CouponDialogHelper;
import android.ezframework.leesky.com.tdd.helper.DetailsUiHelper;
import android.ezframework.leesky.com.tdd.loan.ChatHelper;
import android.ezframework.leesky.com.tdd.loan.DisplaceActivity;
import android.ezframework.leesky.com.tdd.loan.PaySuccActivity;
import android.ezframework.leesky.com.tdd.pay.DiffBeforeActivity;
import android.ezframework.leesky.com.tdd.pay.PayBeforeActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

// 积分专区-订单详情
public class IntegralZoneDetailsActivity extends BaseActivity {
    /**
     * Parsed order details; null until getData succeeds, then read by setData, the favorite
     * toggle, both vip methods, both displace methods and the coupon result handler.
     */
    private DetailsUiHelper.DetailsBean data;
    /**
     * Defaults to -1 when the extra is absent; the value -2 makes vip(View) show the recharge
     * dialog (code 12) instead of the purchase dialog.
     */
    int levelStatus;
    /**
     * When this is 6, or when miaosha is non-null, vip() opens PaySuccActivity without the
     * "isShow" extra.
     */
    int orderType;
    private String applyId;
    /**
     * Equal to "miaosha" hides the displace view in onCreate; any non-null value also suppresses
     * "isShow" after a purchase.
     */
    String miaosha;
    private TextView name, time, zone, salary, iv_save, amount, amount_, tv0, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv8_, tv9, tv10, tv11, tv_age,deadline,
            price, qiangdan;
    private TextView sourceTypeName;
    TextView couponTv,couponTv1;
    private ImageView pull;
    DetailsUiHelper uiHelper;
    /**
     * Built in getData together with payDuoTouJieDaiHelper after data arrives, so both are null
     * before the first successful load; callers null-check them.
     */
    IntegralZoneDetailsQureyHelper detailsQureyHelper;
    /**
     * detailsDialog drives the purchase flow; detailsDialog_11 is only shown by setData with code
     * 11, and its cancel closes this screen.
     */
    private IntegralZoneDetailsDialog detailsDialog, detailsDialog_11;
    IntegralZonePayDuoTouJieDaiHelper payDuoTouJieDaiHelper;

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_integral_zone);
        applyId = getIntent().getStringExtra("applyId");
        miaosha = getIntent().getStringExtra("miaosha");
        levelStatus = getIntent().getIntExtra("levelStatus", -1);
        orderType = getIntent().getIntExtra("orderType", -1);
        if (miaosha != null && miaosha.equals("miaosha")) {
            // 隐藏 置换
            findViewById(R.id.zhihuan).setVisibility(View.GONE);
        }
        // initView must run before getData, because setData writes into the views that initView
        // binds.
        initView();
        getData();
        // The dialog reports the user's confirmation as a numeric code: 0, 1 and 12 open the pay,
        // profile-completion and recharge screens, 2 runs the purchase request, 4 runs
        // displacement, and 14 pays through the credit helper; other codes do nothing.
        detailsDialog = new IntegralZoneDetailsDialog(getDecorView(),
                new IntegralZoneDetailsDialog.AllListener() {
                    @Override
                    public void affirm(int code) {
                        switch (code) {
                            case 0:
                                // 去支付
                                startActivity(new Intent(getBaseContext(), PayBeforeActivity.class));
                                break;
                            case 1:
                                /// 去完善
                                startActivity(new Intent(getBaseContext(), PerfectActivity.class));
                                break;
                            case 2:
                                /// 去购买
                                vip();
                                break;

                            case 4:
                                /// 去置换
                                displace();
                                break;

                            // Code 11 is the already-submitted notice, so confirming it needs no
                            // action.
                            case 11:
                                break;
                            case 12:
                                /// 去充值
                                startActivity(new Intent(context, DiffBeforeActivity.class));
                                break;

                            case 14:
                                // The helper exists only after the order details loaded, hence the
                                // null check.
                                if (payDuoTouJieDaiHelper != null) {
                                    payDuoTouJieDaiHelper.pay();
                                }
                                break;
                        }
                    }

                    @Override
                    public void cancle() {
                        // Dismissing the dialog drops the chosen coupon, so later requests built
                        // by getRequesMap no longer carry vouchersId.
                        couponBean = null;
                    }

                });
        detailsDialog_11 = new IntegralZoneDetailsDialog(getDecorView(), new IntegralZoneDetailsDialog.AllListener() {
            @Override
            public void affirm(int code) {
            }

            @Override
            public void cancle() {
                finish();
            }
        });

    }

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
        pull = ((ImageView) findViewById(R.id.pull));
        tv5.setVisibility(View.VISIBLE);
        tv6.setVisibility(View.VISIBLE);
        tv7.setVisibility(View.VISIBLE);
        tv8.setVisibility(View.VISIBLE);
        tv11.setVisibility(View.VISIBLE);

        // Chooses add or remove by isFravorite: 0 adds a favorite, any other value removes it.
        // setData installs the same listener again after each load.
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
     * Lets only one favorite request run at a time; save clears it on start and sets it back on
     * success or error.
     */
    boolean canSave = true;

    /**
     * Posts func as the request type with the map from getRequesMap. On code 0 it flips
     * isFravorite and re-renders with setData; any other code only re-enables canSave.
     */
    public void save(String func) {
        if (!canSave) return;
        canSave = false;
        Map<String, String> requesMap = getRequesMap();
        MyHttp.post(new Requests(func, requesMap), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int code = object.getInt("code");
                    // The state change, the toast and the canSave reset all run on the main
                    // thread; a non-zero code leaves isFravorite unchanged.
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
                        canSave = true;
                    });
                } catch (Exception e) {
                    onError(response);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Puts isFravorite back to its value before the attempt: 0 after a failed add, 1
                // after a failed removal.
                canSave = true;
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
     * Click entry for buying. It reads isCheck from APP_GET_USER_APPROVE_INFO: 0 shows dialog 1 to
     * complete the profile, 1 and 3 only toast (under review, rejected), and any other value
     * proceeds. A non-zero response code does nothing.
     */
    public void vip(View view) {
        Map map = new HashMap<>();
        map.put("userId", ((MyApp) getApplication()).getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int code = object.getInt("code");
                    if (code == 0) {
                        int isCheck = object.getJSONObject("result").getInt("isCheck");
                        if (isCheck == 0) {
                            detailsDialog.show(1);
                        } else if (isCheck == 1) {
                            toast("您的认证信息正在审核中...不能执行此操作");
                        } else if (isCheck == 3) {
                            toast("您的认证信息未通过...不能执行此操作");
                        } else {
                            // 去充值
                            if (levelStatus == -2) {
                                detailsDialog.show(12);
                                return;
                            }
                            detailsDialog.show2(data.getThisPrice(),data.getPrice(), detailsQureyHelper,payDuoTouJieDaiHelper);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sends the purchase after dialog code 2, using getRequesMap plus repOrder set to data.iHave.
     * Replies: 101 or 103 show dialog 0 (go pay); 0 toasts the message, sets result 2002 and opens
     * PaySuccActivity with request 1041; 3 and 104 toast; other codes are ignored.
     */
    public void vip() {
        Map<String, String> requesMap = getRequesMap();
        requesMap.put("repOrder", data.iHave + "");
        MyHttp.post(new Requests("1110", requesMap), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int code = object.getInt("code");
                    if (code == 101 || code == 103) {
                        detailsDialog.show(0);
                    } else if (code == 0) {
                        String message = object.getString("message");
                        handlerToast(message);
                        // 2002 tells the caller that the purchase happened; onActivityResult also
                        // sets it when PaySuccActivity returns with any other code.
                        setResult(2002);
                        Intent intent = new Intent(context, PaySuccActivity.class);
                        // For example, orderType 2 with no miaosha extra adds isShow=true, while
                        // orderType 6 or any miaosha value leaves it out.
                        if (orderType != 6 && miaosha==null) {
                            intent.putExtra("isShow", true);
                        }
                        startActivityForResult(intent, 1041);
                    } else if (code == 3) {
                        toast("该客户已走丢...");
                    } else if (code == 104) {
                        toast(object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the parameters shared by the favorite, detail and purchase requests. A new map is
     * made on each call, so vip() can add repOrder without affecting other requests; vouchersId is
     * added only while a coupon is chosen.
     */
    public Map<String, String> getRequesMap() {
        Map<String, String> map = new HashMap();
        map.put("userId", ((MyApp) getApplication()).getUserBean().getUserId());
        map.put("applyId", applyId);
        if (couponBean != null) {
            map.put("vouchersId", couponBean.getId());
        }
        return map;
    }

    /**
     * Loads the order and parses "result" into DetailsBean with Gson. On the main thread it then
     * renders, blurs, shows alerts and builds the helpers. Any exception, such as a missing
     * "result" object, is only printed and leaves data as it was.
     */
    public void getData() {
        Map<String, String> requesMap = getRequesMap();
        MyHttp.post(new Requests(Urls.APP_GET_APPLY_INFO, requesMap), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    System.out.println(object.toString());
                    Gson gson = new Gson();
                    data = gson.fromJson(object.getJSONObject("result").toString(), DetailsUiHelper.DetailsBean.class);
                    runOnUiThread(() -> {
                        setData();
                        if (data != null) {
                            // With hide_status 1, the blur view's parent is captured as a bitmap,
                            // blurred with radius 20 and set as the blur view's background. The
                            // empty click listener makes the overlay take taps instead of passing
                            // them to the views under it.
                            if (data.hide_status == 1) {
                                View blur = findViewById(R.id.blur);
                                View parent = (View) blur.getParent();
                                // The drawing cache must be enabled and built before
                                // getDrawingCache returns the current content, and the bitmap is
                                // taken before the cache is turned off again.
                                parent.setDrawingCacheEnabled(true);
                                parent.buildDrawingCache();
                                Bitmap crop = Bitmap.createBitmap(parent.getDrawingCache());
                                parent.setDrawingCacheEnabled(false);
                                Bitmap blurBitmap = StackBlur.blurNatively(crop, 20, false);
                                blur.setBackground(new BitmapDrawable(blurBitmap));
                                blur.setOnClickListener(v -> {
                                });
                            }
                            // alert_status 1 prompts profile completion (dialog 1), 2 prompts
                            // payment (dialog 0), and any other value shows nothing.
                            if (data.alert_status == 1) {
                                detailsDialog.show(1);
                            }
                            if (data.alert_status == 2) {
                                detailsDialog.show(0);
                            }
                        }
                        if(data!=null){
                            // Both helpers are rebuilt on each successful load from the order's
                            // credit settings. The query helper gets the query container and the
                            // same pay helper instance, so both work from one credit state.
                            payDuoTouJieDaiHelper=new IntegralZonePayDuoTouJieDaiHelper(data.creditSwitchStatus,data.creditOrderPriceShow,data.creditPrice,getMyApp().getUserBean().getUserId(),
                                    applyId,detailsDialog,context,IntegralZoneDetailsActivity.this);
                            detailsQureyHelper=new IntegralZoneDetailsQureyHelper((LinearLayout) findViewById(R.id.query),data.applyId,payDuoTouJieDaiHelper);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Opens customer-service chat for the current user and province.
     */
    public void kefu(View view) {
        new ChatHelper(this).openChat(getMyApp().getUserBean().getUserId(), getMyApp().getUserBean().getProvinceCode());
    }

    /**
     * Uses the same approval check as vip(View). An approved user gets dialog 4 only when data is
     * loaded and its status is 2; otherwise a toast says the order can no longer be displaced.
     */
    public void displace(View view) {
        Map map = new HashMap<>();
        map.put("userId", ((MyApp) getApplication()).getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int code = object.getInt("code");
                    if (code == 0) {
                        int isCheck = object.getJSONObject("result").getInt("isCheck");
                        if (isCheck == 0) {
                            detailsDialog.show(1);
                        } else if (isCheck == 1) {
                            toast("您的认证信息正在审核中...不能执行此操作");
                        } else if (isCheck == 3) {
                            toast("您的认证信息未通过...不能执行此操作");
                        } else {
                            if (data != null && data.status == 2) {
                                detailsDialog.show(4);
                            } else {
                                toast("sorry,此单已经不能被置换了");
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
     * Runs after dialog code 4. It checks status 2 again locally, then posts
     * APP_SUBSTITUTION_REQUEST with the order's applyId. Code 0 opens DisplaceActivity for the
     * same applyId, other codes toast, and a parse failure shows a generic toast.
     */
    public void displace() {
        if (data == null || data.status != 2) {
            toast("sorry,此单已经不能被置换了");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("applyId", data.getApplyId());
        MyHttp.post(new Requests(Urls.APP_SUBSTITUTION_REQUEST, map), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int code = object.getInt("code");
                    if (code == 0) {
                        // The activity is started on the main thread from the network callback.
                        runOnUiThread(() -> {
                            Intent intent = new Intent(getBaseContext(), DisplaceActivity.class);
                            intent.putExtra("applyId", data.getApplyId());
                            startActivity(intent);
                        });
                    } else {
                        handlerToast("sorry,此单已经不能被置换了");
                    }
                } catch (Exception e) {
                    handlerToast("sorry,程序员开小差了...");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Renders data and expects it to be non-null. iHave 1 marks an order already submitted, which
     * shows dialog 11. DetailsUiHelper is created once and fills the content root on each call;
     * the discount row appears only when discount is 1.
     */
    public void setData() {
        if (data.iHave == 1) { //  是否 提交
            if (detailsDialog_11 != null) {
                detailsDialog_11.show(11);
            }
        }
        if (uiHelper == null) {
            uiHelper = new DetailsUiHelper();
        }
        uiHelper.setUiHelperData(findViewById( android.R.id.content), data);
        price.setText(data.getPrice() + "");
        if (data.getDiscount() == 1) {
            boon(data.getPrice(), data.getDiscountRate(), data.getDisPrice());
        }
        // Installs the same favorite toggle as initView; the new listener replaces the old one.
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
     * point is the list price, discount the rate, and disPrice the discounted price. For example,
     * 100, 8.0 and 80 show "100.0积分", "8.0折" and "80.0积分", since floats print with ".0".
     */
    public void boon(float point, float discount, float disPrice) {
        // The first child of the boon_price layout holds the list-price text.
        RelativeLayout rl = findViewById(R.id.boon_price);
        rl.setVisibility(View.VISIBLE);
        ((TextView) rl.getChildAt(0)).setText(point + "积分");
        findViewById(R.id.boon_tv).setVisibility(View.VISIBLE);
        TextView boon_discount = findViewById(R.id.boon_discount);
        boon_discount.setVisibility(View.VISIBLE);
        boon_discount.setText(discount + "折");
        qiangdan.setText(disPrice + "积分");
    }
    /**
     * The chosen coupon. It is set in onActivityResult, cleared when the purchase dialog is
     * cancelled, and read by getRequesMap.
     */
    CouponDialogHelper.CouponBean couponBean;
    /**
     * The dialog passes in its two price labels; they are kept so onActivityResult can update them
     * after the coupon list in select mode returns with request 1001.
     */
    IntegralZoneDetailsDialog.CouponClick couponClick = (v, couponTv, couponTv1) -> {
        IntegralZoneDetailsActivity.this.couponTv = couponTv;
        IntegralZoneDetailsActivity.this.couponTv1 = couponTv1;
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("select", "select");
        startActivityForResult(intent, 1001);
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择优惠券成功  回调
        if (requestCode == resultCode && requestCode == 1001) {
            couponBean = new Gson().fromJson(data.getStringExtra("CouponBean"), CouponDialogHelper.CouponBean.class);
            if (couponTv != null&&couponBean != null) {
                couponTv.setText(couponBean.getVouchersAmount()+"积分");
                // The amount to deduct is thisPrice minus the voucher, floored at 0; thisPrice 50
                // with an 80 voucher shows "将扣除0.0积分". The "(折扣)" suffix appears when thisPrice
                // differs from the list price.
                float val=this.data.getThisPrice() - couponBean.getVouchersAmount();
                if(this.data.getThisPrice() == this.data.getPrice()){
                    couponTv1.setText("将扣除"+(val<0?0:val)+"积分");
                }else{
                    couponTv1.setText("将扣除"+(val<0?0:val)+"积分(折扣)");
                }
            }else {
                couponTv.setText("有可用");
                if(this.data.getThisPrice() == this.data.getPrice()){
                    couponTv1.setText("将扣除"+this.data.getThisPrice()+"积分");
                }else{
                    couponTv1.setText("将扣除"+this.data.getThisPrice()+"积分(折扣)");
                }
            }
            // When the query helper marks the order as multiple and the credit switch is 2, the
            // text is rewritten to include the credit-check fee, replacing what was set above.
            if (detailsQureyHelper != null &&payDuoTouJieDaiHelper !=null&& detailsQureyHelper.isMultiple && payDuoTouJieDaiHelper.creditSwitchStatus == 2) {
                // Mode 0 adds the fee into the amount: thisPrice 100, voucher 30 and creditPrice
                // 10 give val 80.0, shown as "将扣除80.0积分".
                if (payDuoTouJieDaiHelper.creditOrderPriceShow == 0) {
                    if (couponTv != null && couponBean != null) {
                        couponTv.setText(couponBean.getVouchersAmount() + "积分");
                        float val = this.data.getThisPrice() - couponBean.getVouchersAmount() + payDuoTouJieDaiHelper.creditPrice;
                        if (this.data.getThisPrice() == this.data.getPrice()) {
                            couponTv1.setText("将扣除" + (val < 0 ? 0 : val) + "积分");
                        } else {
                            couponTv1.setText("将扣除" + (val < 0 ? 0 : val) + "积分(折扣)");
                        }
                    } else {
                        couponTv.setText("有可用");
                        if (this.data.getThisPrice() == this.data.getPrice()) {
                            couponTv1.setText("将扣除" + (this.data.getThisPrice() + payDuoTouJieDaiHelper.creditPrice) + "积分");
                        } else {
                            couponTv1.setText("将扣除" + (this.data.getThisPrice() + payDuoTouJieDaiHelper.creditPrice) + "积分(折扣)");
                        }
                    }
                } else if(payDuoTouJieDaiHelper.creditOrderPriceShow == 1){
                    if (couponTv != null && couponBean != null) {
                        couponTv.setText(couponBean.getVouchersAmount() + "积分");
                        float val = this.data.getThisPrice() - couponBean.getVouchersAmount() ;
                        if (this.data.getThisPrice() == this.data.getPrice()) {
                            couponTv1.setText("将扣除" + (val < 0 ? 0 : val) + "积分(外加"+payDuoTouJieDaiHelper.creditPrice+"积分多头借贷认证)");
                        } else {
                            couponTv1.setText("将扣除" + (val < 0 ? 0 : val) + "积分(折扣)(外加"+payDuoTouJieDaiHelper.creditPrice+"积分多头借贷认证)");
                        }
                    } else {
                        couponTv.setText("有可用");
                        if (this.data.getThisPrice() == this.data.getPrice()) {
                            couponTv1.setText("将扣除" + (this.data.getThisPrice() ) + "积分(外加"+payDuoTouJieDaiHelper.creditPrice+"积分多头借贷认证)");
                        } else {
                            couponTv1.setText("将扣除" + (this.data.getThisPrice() ) + "积分(折扣)(外加"+payDuoTouJieDaiHelper.creditPrice+"积分多头借贷认证)");
                        }
                    }
                }
            }
        }

        // Request 1041 is PaySuccActivity. A result of 1041 just closes this screen; any other
        // result first sets 2002 so the caller still learns of the purchase.
        if (requestCode == resultCode && requestCode == 1041) {
            finish();
        } else if (requestCode == 1041) {
            setResult(2002);
            finish();
        }
    }

}
