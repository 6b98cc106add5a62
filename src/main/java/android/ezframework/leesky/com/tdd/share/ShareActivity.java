/*
 * Shows a web page whose title and address arrive as intent extras, and lets the user share a
 * fixed invitation link to a WeChat chat or timeline. A share panel is opened and closed by the
 * share button, by taps on the panel, or by the page itself through the myAndroid JavaScript
 * bridge. The button's label text is the only record of whether the panel is open. Each share
 * first posts the user id through shareBefore and sends the message only when the server answers
 * with code 0. share_url and share_con are completed in onCreate with the user's id and a masked
 * phone number, so sharing relies on that step having run.
 */
package android.ezframework.leesky.com.tdd.share;

import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.ezframework.leesky.com.tdd.values.Values;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity {

    private TextView title, share;
    private WebView webView;
    /**
     * Intent extra keys: callers put the page address under URL's value and the page title under
     * TITLE's value.
     */
    public static final String URL = "serviceUrl";
    public static final String TITLE = "TITLE";
    /**
     * Set by onPause and never cleared, so once the activity has been paused, every later onResume
     * reloads the page.
     */
    boolean paused = false;
    private View share_root;

    /**
     * Created in onCreate on the main thread; the JavaScript bridge posts its UI changes through
     * it.
     */
    Handler mHandler;

    String share_title = "给信贷经理的年终奖再加1万！多邀多得！";
    String share_con = "又在示例平台成交1单，快来领取8888年终奖，限时领取！点击查看";
    String share_url = "http://mobile.shop.example/pages/webpage/share/invitation.html";
    String share_img_url = Urls.share_img_url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The handler is created before the page loads because show_share_dialog does nothing
        // while mHandler is null.
        mHandler = new Handler();
        initView();

        // With no intent, the title and address fall back to an empty string; with an intent that
        // lacks the extra, getStringExtra gives null.
        String pageTitle = getIntent() == null ? "" : getIntent().getStringExtra(TITLE);
        String pageUrl = getIntent() == null ? "" : getIntent().getStringExtra(URL);
        title.setText(pageTitle);
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "myAndroid");
        webView.loadUrl(pageUrl);
        // Appended once here, so the shared link carries the current user's id; WX and WXQ read
        // the completed value.
        share_url = share_url + "?userId=" + getMyApp().getUserBean().getUserId();
        // mask the middle digits of the phone number
        String telChars[] = getMyApp().getUserBean().getTel().split("");
        StringBuffer sb = new StringBuffer();
        // Elements at indices 4 to 7 of the split array are each replaced by one asterisk and
        // every other element is kept; the result is then put in front of the share description.
        for (int i = 0; i < telChars.length; i++) {
            if (i == 4 || i == 5 || i == 6 || i == 7) {
                sb.append("*");
            } else {
                sb.append(telChars[i]);
            }
        }
        share_con = sb.toString() + share_con;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads when the activity returns from a pause so the page shows fresh content; before
        // any pause, the load started in onCreate is kept.
        if (paused) {
            String pageUrl = getIntent() == null ? "" : getIntent().getStringExtra(URL);
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webView);
        share = (TextView) findViewById(R.id.share);
        share_root = (View) findViewById(R.id.share_root);
        // The label doubles as the open/closed state: while it reads the share-now prompt the
        // panel is closed, so a click opens the panel and switches the label to the cancel prompt;
        // any other label closes the panel through cancel.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (share.getText().toString().equals("立即分享")) {
                    share.setText("取消分享");
                    share_root.setVisibility(View.VISIBLE);
                } else {
                    cancel();
                }
            }
        });

        // Tapping the panel's root view closes it and restores the label.
        share_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // JavaScript must be enabled for the page to call show_share_dialog through the myAndroid
        // bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "myAndroid");
    }


    @Override
    public void back(View v) {
        finish();
    }

    /**
     * Puts the label back to the share-now prompt and hides the panel; the click handlers and the
     * bridge rely on this to keep label and panel in step.
     */
    public void cancel() {
        share.setText("立即分享");
        share_root.setVisibility(View.GONE);
    }


    /**
     * Shares the invitation link to a single WeChat chat once shareBefore's response arrives.
     */
    public void WX(View view) {
        shareBefore(new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("---------------   " + response.body());
                try {
                    JSONObject obj = new JSONObject(response.body());
                    // Any non-zero code ends the share without feedback; an unparsable body or a
                    // missing code is caught below and only printed.
                    if (obj.getInt("code") != 0) {
                        return;
                    }
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Values.WX_ID);
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = share_url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = share_title;
                    msg.description = share_con;
                    // The thumbnail comes from the bundled share_img resource and is compressed as
                    // JPEG at quality 100 into thumbData.
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_img);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    msg.thumbData = baos.toByteArray();
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webpage";
                    req.message = msg;
                    // WXSceneSession targets a chat; WXQ repeats this flow and differs only in
                    // using WXSceneTimeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void QQ(View view) {

    }

    /**
     * Same flow as WX, but the message goes to the WeChat timeline.
     */
    public void WXQ(View view) {
        shareBefore(new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("---------------   " + response.body());
                try {
                    JSONObject obj = new JSONObject(response.body());
                    if (obj.getInt("code") != 0) {
                        return;
                    }
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Values.WX_ID);
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = share_url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = share_title;
                    msg.description = share_con;
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_img);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    msg.thumbData = baos.toByteArray();
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webpage";
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void QQ_Zone(View view) {

    }


    /**
     * Posts the user id to APP_SET_USER_JOIN and hands the raw response to the caller's callback,
     * which decides whether sharing goes ahead.
     */
    public void shareBefore(MyHttp.MyStringCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_SET_USER_JOIN, map), callback);
    }

  /**
   * Registered on the page as myAndroid; only methods marked with JavascriptInterface can be
   * called from script.
   */
  class MyJavaScriptInterface
  {
      @JavascriptInterface
      public void show_share_dialog()
      {
          if(mHandler != null)
          {
              // Bridge methods run on a WebView background thread, so the view changes are posted
              // to the main-thread handler.
              mHandler.post(() ->{
                  // Same toggle as the share button's click handler, letting the page itself open
                  // or close the panel.
                  if (share.getText().toString().equals("立即分享"))
                  {
                      share.setText("取消分享");
                      share_root.setVisibility(View.VISIBLE);
                  } else
                  {
                      cancel();
                  }
              });
          }
      }
  }



}
