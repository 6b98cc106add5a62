/*
 * Shows an overlay offering an amount, and lets the user save it. The constructor stores the user
 * id and calls checkStatus at once. checkStatus posts to APP_GET_JD, keeps the returned amount and
 * shows the overlay only when status is 0. The overlay's button calls save, which posts the user
 * id and that same amount to APP_SAVE_JD. A reply code of 0 then hides the button and the
 * background image. The field amount links the status reply to the text shown and to the value
 * saved. The fields bt and bg_img are set in showLayout and used again by saveSucc.
 */
package android.ezframework.leesky.com.tdd.main;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTicketImp implements MainTicketI {
    /**
     * Holds only the user id. checkStatus sends it as is, and save copies the id from it.
     */
    private Map<String, String> map = new HashMap<>();
    private View view;
    View bg_img, bt;
    /**
     * Holds the amount from the latest status reply; it stays 0 until that reply arrives.
     */
    private int amount = 0;
    private BaseActivity activity;

    public MainTicketImp(BaseActivity context) {
        activity = context;
        map.put("userId", context.getMyApp().getUserBean().getUserId());
        // The request starts during construction, so the overlay can appear with no further call.
        checkStatus();
    }

    @Override
    public void checkStatus() {
        MyHttp.post(new Requests(Urls.APP_GET_JD, map), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body()).getJSONObject("result");
                    amount = jsonObject.getInt("amount");
                    if (jsonObject.getInt("status") == 0) {
                        showLayout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showLayout() {
        // The view is inflated once and reused, so showing the overlay again keeps the same
        // instance.
        if (view == null) {
            view = View.inflate(activity, R.layout.main_ticket, null);
        }
        // Android rejects adding a view that already has a parent, so the view is only attached
        // when it is detached.
        if (view.getParent() == null) {
            activity.getDecorView().addView(view);
        }
        TextView amountText = view.findViewById(R.id.amount);
        bt = view.findViewById(R.id.bt);
        View cancel = view.findViewById(R.id.cancel);
        bg_img = view.findViewById(R.id.bg_img);
        // Swallow clicks on the background so they don't reach the views below
        view.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // For example, an amount of 3 is shown as "3个".
        amountText.setText(amount + "个");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiteLayout();
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void hiteLayout() {
        // The view is detached but kept, so a later showLayout attaches the same instance again.
        activity.getDecorView().removeView(view);
    }

    @Override
    public void saveSucc() {
        // This relies on showLayout having set bt and bg_img. The overlay stays on screen; only
        // these two views are hidden.
        bg_img.setVisibility(View.GONE);
        bt.setVisibility(View.GONE);
    }

    @Override
    public void save() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", map.get("userId"));
        params.put("amount", amount + "");
        MyHttp.post(new Requests(Urls.APP_SAVE_JD, params), new MyHttp.MyStringCallback(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Any code other than 0, or an unparsable body, leaves the button visible so
                    // the user can tap it again.
                    if (new JSONObject(response.body()).getInt("code") == 0) {
                        saveSucc();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
