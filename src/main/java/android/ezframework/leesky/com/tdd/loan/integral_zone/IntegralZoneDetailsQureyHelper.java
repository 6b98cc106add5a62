/*
 * Fetches an order's query flags once, at construction, with an asynchronous OkGo GET to
 * Urls.details_query(orderId), and reveals queryView's three child entries to match. The multiple
 * flag is kept in isMultiple, which the details dialog reads when pricing codes 2, 8, 9 and 10, so
 * that pricing sees false until the response arrives. Each revealed child opens WebActivity on a
 * Urls.details_qurey page for the order. The first entry hands its page-opening action to
 * payDuoTouJieDaiHelper.clickShow instead of opening it directly.
 */
package android.ezframework.leesky.com.tdd.loan.integral_zone;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.view.View;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class IntegralZoneDetailsQureyHelper {
    /**
     * Stays false if the request fails, success is false or parsing throws before the multiple
     * flag is read.
     */
    public boolean isMultiple = false;

    public IntegralZoneDetailsQureyHelper(LinearLayout queryView, String orderId, IntegralZonePayDuoTouJieDaiHelper payDuoTouJieDaiHelper) {
        OkGo.<String>get(Urls.details_query(orderId)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // A false success flag leaves every view untouched. A missing key makes
                    // getBoolean throw, which is caught below, so flags after it are not applied.
                    if (jsonObject.getBoolean("success")) {
                        jsonObject = jsonObject.getJSONObject("attributes");
                        // The assignment inside the condition both records and tests the flag.
                        if (isMultiple = jsonObject.getBoolean("multiple")) {
                            queryView.setVisibility(View.VISIBLE);
                            View viewDT = queryView.getChildAt(0);
                            viewDT.setVisibility(View.VISIBLE);
                            viewDT.setOnClickListener(v -> {
                                // clickShow receives the page opening as a callback; whether and
                                // when it runs is decided inside that helper.
                                payDuoTouJieDaiHelper.clickShow(()->{
                                    Intent intent = new Intent(queryView.getContext(), WebActivity.class);
                                    intent.putExtra("TITLE", "多头借贷");
                                    intent.putExtra("serviceUrl", Urls.details_qurey("pingtaizuce", orderId));
                                    queryView.getContext().startActivity(intent);
                                });
                            });
                        }
                        // Checked independently of multiple, so any combination of the three
                        // entries can be shown.
                        if (jsonObject.getBoolean("security")) {
                            queryView.setVisibility(View.VISIBLE);
                            View viewSB = queryView.getChildAt(1);
                            viewSB.setVisibility(View.VISIBLE);
                            viewSB.setOnClickListener(v -> {
                                Intent intent = new Intent(queryView.getContext(), WebActivity.class);
                                intent.putExtra("TITLE", "社保");
                                intent.putExtra("serviceUrl", Urls.details_qurey("shebao", orderId));
                                queryView.getContext().startActivity(intent);
                            });
                        }
                        if (jsonObject.getBoolean("fund")) {
                            queryView.setVisibility(View.VISIBLE);
                            View viewGJ = queryView.getChildAt(2);
                            viewGJ.setVisibility(View.VISIBLE);
                            viewGJ.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(queryView.getContext(), WebActivity.class);
                                    intent.putExtra("TITLE", "公积金");
                                    intent.putExtra("serviceUrl", Urls.details_qurey("gongjijin", orderId));
                                    queryView.getContext().startActivity(intent);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any parse or view error is only logged; entries revealed before the failure
                    // stay visible.
                    e.printStackTrace();
                }
            }
        });
    }
}
