/*
 * Loads my customers once into a RadioGroup, with one RadioButton per customer tagged with its
 * Resp, so submit can read the chosen record back from the checked button. submit needs a checked
 * button, then posts applyId, that record's id and the reason; on code 0 the page closes. Each
 * request map is built fresh, with the signed-in user's id from getMyApp.
 */
package android.ezframework.leesky.com.tdd.loan;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 置换客户: gives up one of my bought customers in exchange for the order in the extra applyId,
 * which func 1016 has just accepted. It lists my customers (func 1027, type 1, all on one page);
 * "提交" sends func 1017 with the chosen customer's record id as ascriptionId and the reason. The
 * exchange then waits for review in my customers' "审核中" tab.
 */
public class DisplaceActivity extends BaseActivity {

    /**
     * Taken from the intent and sent unchanged by submit.
     */
    private String applyId;
    private RadioGroup list;
    private EditText reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displace);
        applyId = getIntent().getStringExtra("applyId");
        list = findViewById(R.id.list);
        reason = findViewById(R.id.reason);
        getData();
    }

    /**
     * Asks for page 1 with a size of 10000, so up to that many customers come back in one request,
     * with no further paging.
     */
    public void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", getMyApp().getUserBean().getUserId());
        map.put("type", 1);
        map.put("pageIndex", 1);
        map.put("pageSize", 10000);
        MyHttp.post(new Requests(Urls.APP_GET_APPLY_LIST, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // If result or applyList is missing or malformed, the exception is caught: no
                    // rows are added and the empty view is left as it was.
                    String applyList = new JSONObject(response.body()).getJSONObject("result").getJSONArray("applyList").toString();
                    ArrayList<Resp> customers = new Gson().fromJson(applyList, new TypeToken<ArrayList<Resp>>() {
                    }.getType());
                    // The empty view shows only when the array arrives with no entries.
                    findViewById(R.id.empty).setVisibility(customers.isEmpty() ? View.VISIBLE : View.GONE);
                    for (Resp resp : customers) {
                        // RadioGroup gives a generated id to each child button that has none,
                        // which getCheckedRadioButtonId relies on.
                        RadioButton rb = new RadioButton(DisplaceActivity.this);
                        // amountStatus 0 shows the amount, any other value the prepared amountStr.
                        rb.setText(resp.name + "  " + (resp.amountStatus == 0 ? resp.amount + "元" : resp.amountStr)
                                + "\n" + resp.zone + "  " + resp.applyTime);
                        // The tag is how submit gets the customer back from the checked button.
                        rb.setTag(resp);
                        // Rows are only appended, never cleared, so each call adds its own set.
                        list.addView(rb);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void submit(View view) {
        // NO_ID means no button is checked.
        if (list.getCheckedRadioButtonId() == View.NO_ID) {
            toast("请选择要置换出的客户");
            return;
        }
        Resp resp = (Resp) list.findViewById(list.getCheckedRadioButtonId()).getTag();
        Map<String, String> map = new HashMap<>();
        map.put("userId", getMyApp().getUserBean().getUserId());
        map.put("applyId", applyId);
        // The ownership record's id, not an id of the customer.
        map.put("ascriptionId", resp.id);
        // The reason may be empty; it is not checked.
        map.put("reason", reason.getText().toString().trim());
        MyHttp.post(new Requests(Urls.APP_SUBSTITUTION_SUBMIT, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getInt("code") == 0) {
                        toast("置换申请已提交，请等待审核");
                        finish();
                    } else {
                        toast(jsonObject.optString("message", "置换失败"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Shown when the response body cannot be read as the expected JSON.
                    toast("sorry,程序员开小差了...");
                }
            }
        });
    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * One of my customers from func 1027; id is my ownership record of it.
     */
    class Resp {
        /**
         * Sent as ascriptionId when this customer is chosen.
         */
        String id;
        String name;
        /**
         * Picks the text shown on the row: the amount when 0, amountStr otherwise.
         */
        int amountStatus;
        String amount;
        String amountStr;
        String zone;
        String applyTime;
    }
}
