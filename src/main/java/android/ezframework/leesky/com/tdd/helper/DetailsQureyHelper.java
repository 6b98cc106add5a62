/*
 * Requests details_query for an application id from the constructor. If the response reports
 * success, it reveals up to three entry rows in a LinearLayout, one for each of the boolean flags
 * multiple, security and fund. Each row opens WebActivity with a title and a details_qurey URL.
 * The first row goes through PayDuoTouJieDaiHelper.clickShow, which may ask for payment before it
 * calls back. isMultiple is written inside the response callback.
 */
package android.ezframework.leesky.com.tdd.helper;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.view.View;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class DetailsQureyHelper {

    /**
     * Stays false until onSuccess parses the multiple flag, and stays false if the request fails
     * or reports no success.
     */
    public boolean isMultiple = false;

    public DetailsQureyHelper(LinearLayout ll_qurey, String applyId, PayDuoTouJieDaiHelper payDuoTouJieDaiHelper) {

        System.out.println("-----------------details_query       " + Urls.details_query(applyId));
        // The callback runs after the constructor has returned, so a caller that reads isMultiple
        // right away still sees false.
        OkGo.<String>get(Urls.details_query(applyId)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonBody = new JSONObject(response.body());
                    // When success is false, nothing is changed and the container keeps the
                    // visibility its layout gave it.
                    if (jsonBody.getBoolean("success")) {

                        JSONObject attributes = jsonBody.getJSONObject("attributes");

                        isMultiple = attributes.getBoolean("multiple");
                        // Rows are found by position: child 0 is the multi-lender query, 1 social
                        // security, 2 housing fund, so the layout's child order must match these
                        // indexes.
                        if (isMultiple) {
                            ll_qurey.setVisibility(View.VISIBLE);

                            View duotou = ll_qurey.getChildAt(0);
                            duotou.setVisibility(View.VISIBLE);
                            // The click is routed through the payment helper; the page opens only
                            // when clickShow calls show(), either at once when payment is switched
                            // off or after the purchase check or a later pay().
                            duotou.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    //多头查询
                                    payDuoTouJieDaiHelper.clickShow(new PayDuoTouJieDaiHelper.ClickShow() {
                                        @Override
                                        public void show() {
                                            Intent intent = new Intent(ll_qurey.getContext(), WebActivity.class);
                                            intent.putExtra("TITLE", "多头借贷");
                                            // The first argument to details_qurey selects which
                                            // query page is loaded; the other two rows pass shebao
                                            // and gongjijin.
                                            intent.putExtra("serviceUrl", Urls.details_qurey("pingtaizuce", applyId));
                                            ll_qurey.getContext().startActivity(intent);
                                        }
                                    });
                                }
                            });
                        }
                        // Each flag is checked on its own, so any combination of rows can appear;
                        // getBoolean throws on a missing key, which skips the remaining flags.
                        if (attributes.getBoolean("security")) {
                            ll_qurey.setVisibility(View.VISIBLE);

                            View she_bao = ll_qurey.getChildAt(1);
                            she_bao.setVisibility(View.VISIBLE);
                            she_bao.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //社保查询
                                    Intent intent = new Intent(ll_qurey.getContext(), WebActivity.class);
                                    intent.putExtra("TITLE", "社保");
                                    intent.putExtra("serviceUrl", Urls.details_qurey("shebao", applyId));
                                    ll_qurey.getContext().startActivity(intent);
                                }
                            });

                        }
                        if (attributes.getBoolean("fund")) {
                            ll_qurey.setVisibility(View.VISIBLE);

                            View gong_ji_jin = ll_qurey.getChildAt(2);
                            gong_ji_jin.setVisibility(View.VISIBLE);
                            gong_ji_jin.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //公积金查询
                                    Intent intent = new Intent(ll_qurey.getContext(), WebActivity.class);
                                    intent.putExtra("TITLE", "公积金");
                                    intent.putExtra("serviceUrl", Urls.details_qurey("gongjijin", applyId));
                                    ll_qurey.getContext().startActivity(intent);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Parse errors and missing keys land here, so rows not yet processed stay
                    // unrevealed.
                    e.printStackTrace();
                }
            }

        });
    }
}
