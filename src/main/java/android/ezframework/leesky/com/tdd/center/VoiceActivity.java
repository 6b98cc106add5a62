/*
 * Shows the voice-notification subscription screen: it first loads the monthly price, fills the
 * description and confirmation text with it, and only then asks the server whether this user is
 * already subscribed. The answer switches the button between two states: subscribed (icon
 * voice_bt1, tap shows the cancel panel) or not (icon voice_bt0, tap shows the open panel). The
 * open and close requests hide both panels and call getData again, so the screen state always
 * comes from the server's latest answer. Views are bound in onCreate, before any request starts.
 */
package android.ezframework.leesky.com.tdd.center;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceActivity extends BaseActivity {
    /**
     * Stays -1 until getOrderPrice reads a positive price; the price text is built only after
     * that.
     */
    int orderPrice = -1;
    TextView tv, time, msg;
    View open_root;
    ImageView voice_bt;
    TextView open_msg;
    View close_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        tv = findViewById(R.id.tv);
        time = findViewById(R.id.time);
        msg = findViewById(R.id.msg);
        open_root = findViewById(R.id.open_root);
        voice_bt = findViewById(R.id.voice_bt);
        open_msg = findViewById(R.id.open_msg);
        close_root = findViewById(R.id.close_root);

        // Consume clicks on the overlay panels so they don't reach the views below
        open_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        close_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Starts the chain getOrderPrice then getData, so the subscription state is only fetched
        // once a price has been shown.
        getOrderPrice();
    }

    public void getData() {
        // Asks whether the current user holds an active subscription; the outcome sets which panel
        // the voice button opens.
        OkGo.<String>get(Urls.isOrder(getMyApp().getUserBean().getUserId())).execute(new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    // Any obj other than "false" counts as subscribed; a boolean false also reads
                    // as "false" through getString.
                    if (!"false".equals(json.getString("obj"))) {
                        voice_bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                close_root.setVisibility(View.VISIBLE);
                            }
                        });
                        // In the subscribed state the server's msg text goes into the time view.
                        time.setText(json.getString("msg"));
                        msg.setVisibility(View.VISIBLE);
                        voice_bt.setImageResource(R.mipmap.voice_bt1);
                    } else {
                        def_view();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Loads the monthly price; a price of zero or less leaves the screen unchanged and getData is
     * not called.
     */
    public void getOrderPrice() {
        OkGo.<String>post(Urls.orderPrice()).execute(new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    int price = json.getJSONObject("obj").getInt("orderPrice");
                    if (price > 0) {
                        orderPrice = price;
                        String desc = "尊敬的用户，您好！为了完善部分iOS用户与 Android用户收不到推送消息与短信消息的情况，<font color='#333333'><b>平台即日起实行语音定制功能，此功能为收费项10元/月，</b></font>您可自行开通，开通后即可生效；您也可自行取消“语音定制”功能，取消后已扣除的10元平台将不进行返还，下个月起不再进行扣费。不取消“语音定制”功能，自开通起的每个月将按照10元/月为单位进行扣费。<br /><br />注意:<br />收费项10元/月中的10元扣取的为您账户里面的10金豆同意后即可开通成功也表示您已阅读完成并不存在异议";
                        // Every "10" in the text becomes the price, so the amounts per month and
                        // in beans stay in step. For example, price 15 gives "15元/月" and "15金豆".
                        desc = desc.replace("10", orderPrice + "");
                        tv.setText(Html.fromHtml(desc));
                        open_msg.setText(Html.fromHtml("语音定制功能收费项为10元/月，确定开通将扣除您 <font color='#fcb800'><b>10金豆</b></font>，开通后即可生效".replace("10", orderPrice + "")));
                        getData();
                    }
                } catch (JSONException e) {
                    // A response without obj.orderPrice lands here and shows a network-error
                    // toast.
                    Toast.makeText(VoiceActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Puts the screen in the unsubscribed state: hides msg, shows the off icon and makes the
     * button open the confirmation panel.
     */
    public void def_view() {
        time.setText("未开通语音定制功能");
        msg.setVisibility(View.GONE);
        voice_bt.setImageResource(R.mipmap.voice_bt0);
        voice_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_root.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides both confirmation panels without making a request. The View parameter lets it act as a
     * click handler.
     */
    public void cancel(View view) {
        open_root.setVisibility(View.GONE);
        close_root.setVisibility(View.GONE);
    }

    public void open(View view) {
        // Places the subscription order with the user's id and phone number.
        OkGo.<String>post(Urls.placeOder(getMyApp().getUserBean().getUserId(), getMyApp().getUserBean().getTel())).execute(new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.getBoolean("success")) {
                        open_root.setVisibility(View.GONE);
                        close_root.setVisibility(View.GONE);
                        // Refetches the state so the button and text switch to subscribed without
                        // reopening the screen.
                        getData();
                        Toast.makeText(VoiceActivity.this, "开通成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // On failure the server's own msg is shown and the panels stay open.
                        String msg = json.getString("msg");
                        Toast.makeText(VoiceActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void close(View view) {
        // Cancels the subscription; success hides the panels and refreshes the state just like
        // open does.
        OkGo.<String>post(Urls.cancelOrder(getMyApp().getUserBean().getUserId())).execute(new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.getBoolean("success")) {
                        open_root.setVisibility(View.GONE);
                        close_root.setVisibility(View.GONE);
                        getData();
                        Toast.makeText(VoiceActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String msg = json.getString("msg");
                        Toast.makeText(VoiceActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void back(View v) {
        finish();
    }


}
