/*
 * Shows the user's balance and lets them ask for a cash withdrawal. onCreate binds the views,
 * builds a confirmation overlay from details_dialog and calls userBalance, whose response fills
 * the balance labels and stores repaidBalance, the amount that can be withdrawn. The submit button
 * checks the three inputs against that amount, then adds the overlay showing the requested sum and
 * 85 percent of it. The overlay's confirm button calls userWithdraw, which posts the values saved
 * at submit time. A successful withdrawal closes the activity, and cancel only removes the
 * overlay.
 */
package android.ezframework.leesky.com.tdd;

import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity {
    private TextView num;
    private TextView num_give;
    private TextView et_name;
    private TextView et_account;
    private TextView et_money;
    private TextView tv_sub;
    private String balance;
    private String giveBalance;
    /**
     * These hold raw strings from the balance response. repaidBalance stays null until that
     * response arrives, and the submit handler checks for that.
     */
    private String repaidBalance;
    View dialog;
    View cancel,affirm;
    TextView msg;
    ViewGroup viewGroup;
    /**
     * These are the trimmed inputs from the last submit click; userWithdraw sends these saved
     * values rather than reading the fields again.
     */
    private String name;
    private String account;
    private String money;


    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        num = (TextView) findViewById(R.id.num);
        num_give = (TextView) findViewById(R.id.num_give);
        et_name = (TextView) findViewById(R.id.et_name);
        et_account = (TextView) findViewById(R.id.et_account);
        et_money = (TextView) findViewById(R.id.et_money);
        tv_sub = (TextView) findViewById(R.id.tv_sub);

        // The overlay is shown and hidden by adding it to and removing it from this group, not as
        // a separate dialog window.
        viewGroup = getDecorView();
        dialog = View.inflate(this, R.layout.details_dialog, null);
        cancel = dialog.findViewById(R.id.cancel);
        affirm = dialog.findViewById(R.id.affirm);
        msg = (TextView) dialog.findViewById(R.id.msg);

        // The empty listener makes the overlay clickable, so taps on it are consumed and do not
        // reach the views beneath.
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewGroup.removeView(dialog);
            }
        });

        tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = et_name.getText().toString().trim();
                account = et_account.getText().toString().trim();
                money = et_money.getText().toString().trim();

                if (name.equals("")) {
                    Toast.makeText(BalanceActivity.this,"姓名不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (account.equals("")) {
                    Toast.makeText(BalanceActivity.this,"支付宝账号不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (money.equals("")) {
                    Toast.makeText(BalanceActivity.this,"提现金额不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // repaidBalance is set only in userBalance's success callback, so submitting
                // before the balance loads stops here.
                if (repaidBalance == null) {
                    Toast.makeText(BalanceActivity.this,"未获取到账户余额",Toast.LENGTH_SHORT).show();
                    return;
                }
                // This rejects a withdrawable amount of zero or less, and any request above it.
                // For example, repaidBalance "50.00" with money "60" is refused, while "50"
                // passes.
                if (Float.parseFloat(repaidBalance)<=0 ||Float.parseFloat(repaidBalance)<Float.parseFloat(money)) {
                    Toast.makeText(BalanceActivity.this,"账户余额不足",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The amount actually received is the request times 0.85, so a request of 100
                // shows about 85 on the second line.
                msg.setText("提现金额："+Float.parseFloat(money)+ "元\n\n实际到账："+Float.parseFloat(money)*0.85+"元");
                // A view that already has a parent cannot be added again, so the overlay is
                // removed first in case submit is tapped while it is showing.
                viewGroup.removeView(dialog);
                viewGroup.addView(dialog);
                // The confirm listener is replaced on each submit, and userWithdraw reads the
                // fields saved above, so confirming always sends the latest validated values.
                affirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userWithdraw();
                    }
                });
            }
        });

        userBalance();

    }

    /**
     * This posts the withdrawal with the name, account and amount saved by the submit handler, so
     * it relies on a submit having passed validation first. If result is true, it toasts that the
     * request awaits review and closes the screen. Otherwise it shows the server's errMsg. A body
     * that fails to parse is only logged.
     */
    public void userWithdraw(){
        Map<String, String> datas = new HashMap<>();
        datas.put("userId", getMyApp().getUserBean().getUserId());
        datas.put("name", name);
        datas.put("cashAccount", account);
        datas.put("cashAmount", money);
        datas.put("cashType", "1");
        Requests r = new Requests(Urls.USER_INITIATE_CASH, datas);
        MyHttp.post(r, new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    if (new JSONObject(response.body()).getBoolean("result")){
                        Toast.makeText(BalanceActivity.this,"提现成功，请等待审核",Toast.LENGTH_SHORT).show();
                        finish();

                    }else {
                        String errMsg = new JSONObject(response.body()).getString("errMsg");
                        Toast.makeText(BalanceActivity.this,errMsg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * This fetches the current user's balances and fills the screen. Each amount is shown in whole
     * units by keeping only the text before the first dot, so "12.50" is shown as 12元, truncated
     * rather than rounded.
     */
    public void userBalance() {
        Map<String, String> datas = new HashMap<>();
        datas.put("userId", getMyApp().getUserBean().getUserId());
        Requests r = new Requests(Urls.APP_GET_BALANCEANDLEVEL_INFO, datas);
        MyHttp.post(r, new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("-----------   " + response.body());
                try {
                    JSONObject res = new JSONObject(response.body());
                    JSONObject result = res.getJSONObject("result");

                    balance = result.getString("balance");
                    if (balance.contains(".")) {
                        num.setText(balance.split("\\.")[0] + "元");
                    } else {
                        num.setText(balance + "元");
                    }
                    giveBalance = result.getString("giveBalance");
                    if (giveBalance.contains(".")) {
                        num_give.setText("（含赠送" +giveBalance.split("\\.")[0]+ "元）");
                    } else {
                        num_give.setText("（含赠送" +giveBalance + "元）");
                    }
                    // It is kept as the full string, fraction included, because the submit handler
                    // compares it with the requested amount.
                    repaidBalance = result.getString("repaidBalance");

                    String hint = "";
                    if (repaidBalance.contains(".")) {
                        hint = "最高可提现"+repaidBalance.split("\\.")[0]+"元";
                    } else {
                        hint = "最高可提现"+repaidBalance+"元";
                    }
                    SpannableString ss = new SpannableString(hint);
                    // Size 14 with dip set to true makes the hint 14 dp across its whole length,
                    // whatever the field's own text size is.
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
                    ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannedString ssp = new SpannedString(ss);
                    et_money.setHint(ssp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
