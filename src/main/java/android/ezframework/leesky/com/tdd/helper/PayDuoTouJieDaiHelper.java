/*
 * Controls access to a paid multi-lender lending page. clickShow stores its callback and, when
 * creditSwitchStatus is 1, posts userId and loan_apply_id to searchIsPay. If the server returns
 * buyStatus 0, detailsDialog.show14 opens with creditPrice; any other value runs the callback.
 * Otherwise the callback runs at once. pay posts the same fields to searchPay and on buyStatus 0
 * runs the callback saved by the last clickShow, so the page opens from pay only after a
 * clickShow. Both requests report progress through progressListener.
 */
package android.ezframework.leesky.com.tdd.helper;

import android.content.Context;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.loan.DetailsDialog;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.widget.Toast;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayDuoTouJieDaiHelper {

    /**
     * Holds the last buyStatus returned by either request; it is 0 until a response arrives and is
     * overwritten by each one that has code 0.
     */
    public int buyStatus = 0;

    //0不打开 ；1打开
    public int creditSwitchStatus;
    //缴费金额
    public int creditPrice;
    //0不显示 ；1显示
    public int creditOrderPriceShow;

    /**
     * These two ids form the whole request body of both posts.
     */
    public String loan_apply_id;
    public String userId;

    public Context context;

    public DetailsDialog detailsDialog;

    public MyHttp.ProgressListener progressListener;
    /**
     * Callback from the most recent clickShow; pay() reuses it and it is null if no clickShow has
     * run yet.
     */
    ClickShow clickShow;

    public PayDuoTouJieDaiHelper(int creditSwitchStatus, int creditOrderPriceShow, int creditPrice, String userid
            , String loan_apply_id, DetailsDialog detailsDialog, android.content.Context context, MyHttp.ProgressListener progressListener) {
        this.creditSwitchStatus = creditSwitchStatus;
        this.creditOrderPriceShow = creditOrderPriceShow;
        this.creditPrice = creditPrice;
        this.context = context;
        this.progressListener = progressListener;
        this.loan_apply_id = loan_apply_id;
        this.detailsDialog = detailsDialog;
        this.userId = userid;
    }

    public void clickShow(final ClickShow show) {
        this.clickShow = show;
        // Any value other than 1 skips the server check and calls show directly.
        if (creditSwitchStatus == 1) {
            //是否购买多头借贷
            Map<String, String> postData = new HashMap<>();
            postData.put("userId", userId);
            postData.put("loan_apply_id", loan_apply_id);

            MyHttp.post(new Requests(Urls.searchIsPay, postData), new MyHttp.MyStringCallback(progressListener) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonBody = new JSONObject(response.body());

                        if (jsonBody.getInt("code") == 0) {
                            JSONObject result = jsonBody.getJSONObject("result");
                            // buyStatus 0 opens the price dialog, or does nothing when
                            // detailsDialog is null; any other value opens the page.
                            buyStatus = result.getInt("buyStatus");
                            if (buyStatus == 0) {
                                //未购买
                                if (detailsDialog != null) {
                                    detailsDialog.show14(creditPrice);
                                }
                            } else {
                                //已购买
                                clickShow.show();
                            }
                        }
                        // Logs the response whether or not code was 0; a nonzero code only reaches
                        // this log.
                        System.out.println(jsonBody.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } else {
            //不需要缴费
            show.show();
        }
    }

    /**
     * Asks the server to buy access; with code 0, buyStatus 0 runs the stored callback, and any
     * other buyStatus shows a short failure toast.
     */
    public void pay() {
        //购买多头借贷
        Map<String, String> postData = new HashMap<>();
        postData.put("userId", userId);
        postData.put("loan_apply_id", loan_apply_id);

        MyHttp.post(new Requests(Urls.searchPay, postData), new MyHttp.MyStringCallback(progressListener) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonBody = new JSONObject(response.body());
                    if (jsonBody.getInt("code") == 0) {
                        JSONObject result = jsonBody.getJSONObject("result");
                        buyStatus = result.getInt("buyStatus");
                        if (buyStatus == 0) {
                            // Guards against pay being called before any clickShow has saved a
                            // callback.
                            if (clickShow != null) {
                                clickShow.show();
                            }
                        } else {
                            //购买失败
                            Toast.makeText(context, "购买失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    System.out.println(jsonBody.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Run once access is allowed; DetailsQureyHelper uses it to start WebActivity.
     */
    public interface ClickShow {
        void show();
    }
}
