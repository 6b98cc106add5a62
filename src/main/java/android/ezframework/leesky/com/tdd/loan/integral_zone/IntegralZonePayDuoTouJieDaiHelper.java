/*
 * Checks whether the current user has paid before showing gated content, and lets them pay.
 * clickShow stores the display callback. When creditSwitchStatus is 1, it posts userId and
 * loan_apply_id to the pay-status endpoint. A reply code of 0 with buyStatus 0 opens the details
 * dialog at creditPrice, and any other buyStatus runs the callback. With any other switch value
 * the callback runs at once. pay posts the same two fields to the pay endpoint, runs the stored
 * callback on buyStatus 0 and shows a failure toast otherwise. pay only reaches the callback if
 * clickShow was called earlier.
 */
package android.ezframework.leesky.com.tdd.loan.integral_zone;

import android.content.Context;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.widget.Toast;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public  class IntegralZonePayDuoTouJieDaiHelper {
    /**
     * Shared by both requests and overwritten by whichever reply is parsed last.
     */
    public int buyStatus = 0;
    public int creditSwitchStatus;
    public int creditOrderPriceShow;
    public int creditPrice;
    public Context context;
    public MyHttp.ProgressListener progressListener;
    public String loan_apply_id;
    public IntegralZoneDetailsDialog detailsDialog;
    public String userId;

    public IntegralZonePayDuoTouJieDaiHelper(int creditSwitchStatus, int creditOrderPriceShow, int creditPrice, String userId, String loan_apply_id, IntegralZoneDetailsDialog detailsDialog, Context context, MyHttp.ProgressListener progressListener) {
        this.creditSwitchStatus = creditSwitchStatus;
        this.creditOrderPriceShow = creditOrderPriceShow;
        this.creditPrice = creditPrice;
        this.context = context;
        this.progressListener = progressListener;
        this.loan_apply_id = loan_apply_id;
        this.detailsDialog = detailsDialog;
        this.userId = userId;
    }

    public interface ClickShow {
        void show();
    }

    /**
     * Set by clickShow and read later by pay's reply handler, so it stays null until clickShow has
     * run once.
     */
    ClickShow clickShow;

    public void clickShow(ClickShow clickShow) {
        this.clickShow = clickShow;
        // Only the value 1 triggers the server check; 0 or any other value skips the request.
        if (creditSwitchStatus == 1) {
            Map map = new HashMap();
            map.put("userId", userId);
            map.put("loan_apply_id", loan_apply_id);

            MyHttp.post(new Requests(Urls.searchIsPay, map), new MyHttp.MyStringCallback(progressListener) {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    try {

                        JSONObject object = new JSONObject(response.body());
                        // A non-zero code leaves the screen unchanged: no dialog and no callback.
                        if (object.getInt("code") == 0) {
                            buyStatus = object.getJSONObject("result").getInt("buyStatus");
                            if (buyStatus == 0) {
                                if (detailsDialog != null) {
                                    detailsDialog.show14(creditPrice);
                                }
                            } else {
                                // Reads the field rather than the parameter, so a later clickShow
                                // call made before this reply arrives replaces the callback that
                                // runs here.
                                IntegralZonePayDuoTouJieDaiHelper.this.clickShow.show();
                            }
                        }

                        System.out.println(object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {

            IntegralZonePayDuoTouJieDaiHelper.this.clickShow.show();
        }
    }


    public void pay() {
        Map map = new HashMap();
        map.put("userId", userId);
        map.put("loan_apply_id", loan_apply_id);

        MyHttp.post(new Requests(Urls.searchPay, map), new MyHttp.MyStringCallback(progressListener) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {

                    JSONObject object = new JSONObject(response.body());

                    if (object.getInt("code") == 0) {
                        buyStatus = object.getJSONObject("result").getInt("buyStatus");
                        if (buyStatus == 0) {
                            // Null here when pay is called before any clickShow call.
                            if (clickShow != null) {
                                clickShow.show();
                            }

                        } else {
                            Toast.makeText(context, "购买失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    System.out.println(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
