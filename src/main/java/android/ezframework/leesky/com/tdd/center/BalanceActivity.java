/*
 * Shows the user's balance, gift part and withdrawable amount, and lets the user withdraw the
 * whole withdrawable amount to an entered name and account. onCreate binds views and listeners,
 * then starts two separate requests. userBalance fills the texts and the repaidBalance field, and
 * showTixain decides whether the in-app form or the web withdrawal button shows. The submit
 * listener validates the form and, after a confirm dialog, calls userWithdraw. That method posts
 * the form with repaidBalance and closes the screen on success. repaidBalance is the state the two
 * flows share, so a submit before it arrives is refused.
 */
package android.ezframework.leesky.com.tdd.center;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额管理
 */
public class BalanceActivity extends BaseActivity {

    /**
     * The in-app withdrawal form and the button that opens the web withdrawal page. Only
     * showTixain changes which of them is visible.
     */
    private LinearLayoutCompat tixianLayout;
    private Button withdrawalButton;

    private TextView num;
    private TextView num_give;

    @Override
    public void back(View v) {
        finish();
    }

    /**
     * Raw strings from the balance response. Only repaidBalance is read again later: it gates the
     * submit and becomes the cashAmount sent.
     */
    private String balance;
    private String giveBalance;
    private String repaidBalance;

    private TextView expireTimeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        tixianLayout = (LinearLayoutCompat) this.findViewById(R.id.tixian_layout);
        withdrawalButton = (Button) this.findViewById(R.id.withdrawal_button);


        num = this.findViewById(R.id.num);
        num_give = this.findViewById(R.id.num_give);
        expireTimeTextView = this.findViewById(R.id.expireTime);


        et_name = findViewById(R.id.et_name);
        et_account = findViewById(R.id.et_account);
        et_money = findViewById(R.id.et_money);
        tv_sub = findViewById(R.id.tv_sub);
        ((TextView) (this.findViewById(R.id.detailed_account))).setOnClickListener(v -> startActivity(new Intent(context, DetailedAccountActivity.class)));//提现详情


        // Root view that the cancel listener detaches the inflated details_dialog view from.
        viewGroup = getDecorView();

        dialog = View.inflate(context, R.layout.details_dialog, null);
        cancel = dialog.findViewById(R.id.cancel);
        affirm = dialog.findViewById(R.id.affirm);
        msg = (TextView) dialog.findViewById(R.id.msg);
        // An empty listener still makes the dialog root clickable, so taps on its blank area are
        // consumed instead of reaching views under it.
        dialog.setOnClickListener(v -> { });
        cancel.setOnClickListener((v -> {
            viewGroup.removeView(dialog);
        }));


        // Checks run in order: name, then account, then balance. The first failure shows its toast
        // and stops. repaidBalance stays null until the userBalance response sets it, so an early
        // tap gets the insufficient-balance toast. A value such as "0.00" parses to 0 and is
        // refused too.
        tv_sub.setOnClickListener((v -> {
            name = et_name.getText().toString().trim();
            account = et_account.getText().toString().trim();


            if (name.equals("")) {
                Toast.makeText(context, "姓名不能为空", Toast.LENGTH_SHORT).show();
            } else if (account.equals("")) {
                Toast.makeText(context, "支付宝账号不能为空", Toast.LENGTH_SHORT).show();
            } else if (repaidBalance == null || Float.parseFloat(repaidBalance) <= 0) {
                Toast.makeText(context, "账户余额不足", Toast.LENGTH_SHORT).show();
            } else {
                // Withdrawal is only sent from the positive button. The dialog is dismissed before
                // the request starts.
                new AlertDialog.Builder(context)
                        .setMessage("是否要立即提现?")
                        .setPositiveButton(R.string.main_confirm, (d, which) -> {
                            d.dismiss();
                            userWithdraw();

                        })
                        .setNegativeButton(R.string.main_cancel, (d, which) -> d.dismiss())
                        .show();


            }


        }));
        // Passes the title and the fixed page URL as extras under the keys "TITLE" and
        // "serviceUrl".
        withdrawalButton.setOnClickListener((v -> {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("TITLE", "提现入口");
            intent.putExtra("serviceUrl", url);
            startActivity(intent);
        }));


        // Both requests start back to back without waiting for each other. Each callback writes
        // only its own fields and views, so either may finish first.
        userBalance();
        showTixain();
    }

    private static final String url = "http://mobile.app.example/pages/webpage/cash/index.html";

    private TextView et_name, et_account, et_money;
    private TextView tv_sub;
    ViewGroup viewGroup;
    View dialog, affirm, cancel;
    TextView msg;
    private String name, account;

    /**
     * Sends the name and account captured by the submit listener, and always the full
     * repaidBalance string as cashAmount. Whatever is typed into et_money is never read. When
     * result is true it toasts and finishes the activity; otherwise it toasts the server's errMsg.
     * A malformed body is only logged.
     */
    public void userWithdraw() {   //提现
        Map map = new HashMap();
        map.put("userId", getMyApp().getUserBean().getUserId());
        map.put("name", name);
        map.put("cashAccount", account);
        map.put("cashAmount", repaidBalance);
        map.put("cashType", "1");
        MyHttp.post(new Requests(Urls.USER_INITIATE_CASH, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        BalanceActivity.this.toast("提现成功，请等待审核");
                        BalanceActivity.this.finish();

                    } else {
                        // Parses the same body a second time; it is equivalent to reading errMsg
                        // from jsonObject.
                        String errMsg = new JSONObject(response.body()).getString("errMsg");
                        BalanceActivity.this.toast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the balance info and shows only the integer part of each amount. It splits on the
     * first dot, so "123.45" is shown as "123元". It does not round.
     */
    public void userBalance() {  //用户余额
        Map map = new HashMap();
        map.put("userId", getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_BALANCEANDLEVEL_INFO, map), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    JSONObject result = jsonObject.getJSONObject("result");
                    balance = result.getString("balance");
                    if (balance.contains(".")) {
                        num.setText(balance.split("\\.")[0] + "元");
                    } else {
                        num.setText(balance + "元");
                    }

                    // Same truncation for the gift part. "20.9" is shown as "（含赠送20元）".
                    giveBalance = result.getString("giveBalance");
                    if (giveBalance.contains(".")) {
                        num_give.setText("（含赠送" + giveBalance.split("\\.")[0] + "元）");
                    } else {
                        num_give.setText("（含赠送" + giveBalance + "元）");
                    }
                    // Kept unformatted because userWithdraw sends this exact string. With "88.50"
                    // the hint reads "最高可提现88元" while 88.50 is requested.
                    repaidBalance = result.getString("repaidBalance");
                    String balance_text = "";
                    if (repaidBalance.contains(".")) {
                        balance_text = "最高可提现" + repaidBalance.split("\\.")[0] + "元";

                    } else {
                        balance_text = "最高可提现" + repaidBalance + "元";
                    }
                    SpannableString spannableString = new SpannableString(balance_text);
                    // The true flag makes 14 a dip size, and the span covers the whole hint text.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
                    spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Only the hint is set, so the amount field stays empty and still shows the
                    // maximum as its placeholder.
                    et_money.setHint(new SpannedString(spannableString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decides which withdrawal entry is shown, and only for a response with code 0. If showStatus
     * is "2", both entries are hidden. Otherwise old=true shows the form and leaves the button
     * unchanged. old=false hides the form and shows the button only when showStatus is "0". For
     * example, showStatus "1" with old=false hides both.
     */
    private void showTixain() {
        Map map = new HashMap();
        map.put("userId", getMyApp().getUserBean().getUserId());
        // Uses the no-argument callback constructor, unlike the other two requests, which pass the
        // activity.
        MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, map), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        String showStatus = result.getString("showStatus");
                        if (TextUtils.equals(showStatus, "2")) {
                            tixianLayout.setVisibility(View.GONE);
                            withdrawalButton.setVisibility(View.GONE);
                            return;
                        }
                        boolean old = result.getBoolean("old");
                        tixianLayout.setVisibility(old ? View.VISIBLE : View.GONE);
                        if (!old) {
                            withdrawalButton.setVisibility(TextUtils.equals(showStatus, "0") ? View.VISIBLE : View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
