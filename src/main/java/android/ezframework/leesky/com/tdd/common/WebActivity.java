/*
 * Shows a web page in a JavaScript-enabled WebView, taking title, URL and a transparency flag from
 * intent extras under the keys below. initView configures the settings and registers a bridge
 * object named myAndroid, whose methods let page script open the customer service screen, the VIP
 * upgrade screen or the phone dialer; each one hops to the main thread through the activity's
 * handler. The back key walks the WebView history before closing the activity, and two title
 * values change behaviour in onCreate.
 */
package android.ezframework.leesky.com.tdd.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.center.leaguer.ServiceActivity;
import android.ezframework.leesky.com.tdd.pay.DiffBeforeActivity;
import android.ezframework.leesky.com.tdd.utils.HLog;
import android.ezframework.leesky.com.tdd.utils.PermissionUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private TextView tvTitle;
    private LinearLayout temp;

    public static final String TITLE = "TITLE";
    /**
     * The key's text is serviceUrl, not the constant's name, so callers writing the literal must
     * use that text.
     */
    public static final String URL = "serviceUrl";
    public static final String BOOL = "isTransparent";


    @Override
    public void back(View v) {
        finish();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        String title = "";
        String url = "";
        boolean isTransparent = false;
        // A missing extra yields a null title, which both title checks below tolerate.
        title = getIntent() == null ? "" : getIntent().getStringExtra(TITLE);
        url = getIntent() == null ? "" : getIntent().getStringExtra(URL);
        isTransparent = getIntent() == null ? false : getIntent().getBooleanExtra(BOOL, false);

        // A transparent page hides the temp header layout entirely.
        if (isTransparent) {
            temp.setVisibility(View.GONE);
        } else {
            temp.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(title);
        webView.loadUrl(url);
        HLog.d("WebActivity", "请求链接地址：" + url);
        // For this one title the activity finishes straight after starting the load; finish() only
        // schedules closing, so onCreate runs on to the end.
        if (null != title && title.equals("立即更新")) {
            finish();
        }
        //推送规则
        if ("推送规则".equals(title)) {
            // For this title the header stops pushing the WebView down: its background is cleared,
            // the BELOW rule is reset to no anchor so the WebView reaches the top, and removing
            // then re-adding the header puts it last in its parent so it draws over the page.
            View view = findViewById(R.id.temp);
            view.setBackground(null);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            rl.addRule(RelativeLayout.BELOW, 0);
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
            parent.addView(view);
        }
    }

    //返回键监听
    @Override
    public void onBackPressed() {
        // Back first steps through the page history; only when none remains does the activity
        // close.
        if (webView.canGoBack()) {
            webView.goBack();//返回上个页面
            return;
        }
        super.onBackPressed();//退出H5界面
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webView);
        temp = (LinearLayout) findViewById(R.id.temp);
        WebSettings webSettings = webView.getSettings();
        //设置Web支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // Together with overview mode below, a page laid out for a wide viewport is zoomed out to
        // the screen width.
        webSettings.setUseWideViewPort(true);
        //优先适应网页宽度
        webSettings.setLoadWithOverviewMode(true);
        //支持缩放(适配)
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件,若为false,则该webview不可缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏内置的缩放控件
        webSettings.setDisplayZoomControls(false);
        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);

        // Registered before onCreate calls loadUrl, so the first page already sees
        // window.myAndroid; on API 17 and later only @JavascriptInterface methods are exposed to
        // script.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "myAndroid");
    }


    //供网页JS调用的接口
    class MyJavaScriptInterface {
        //跳转到客服界面
        @JavascriptInterface
        public void myKf() {
            // Bridge calls arrive on a WebView background thread, so the work is posted to the
            // handler; when getHandler() returns null the call is dropped.
            if (getHandler() != null) {
                getHandler().post(() -> {
                    //跳转到客服界面
                    Intent intent = new Intent(context, ServiceActivity.class);// ServiceActivity
                    startActivity(intent);
                });
            }
        }

        //升级会员
        @JavascriptInterface
        public void vipUpgrage() {
            if (getHandler() != null) {
                getHandler().post(() -> {
                    //跳转到VIP升级界面 DiffBeforeActivity
                    startActivity(new Intent(context, DiffBeforeActivity.class));
                });
            }
        }

        //拨打电话Action（DIAL）
        @JavascriptInterface
        public void callPhoneAction(final String phoneNumber) {
            if (getHandler() != null) {
                getHandler().post(() -> {
                    String[] strPermissions = new String[]{
                            Manifest.permission.CALL_PHONE, // 拨打电话
                    };
                    // Dialing goes ahead only through the succ callback; fail shows a toast asking
                    // for the permission.
                    PermissionUtils.checkPermission(context, strPermissions, new PermissionUtils.PermListener() {
                        @Override
                        public void succ() {
                            //有权限，执行操作
                            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
                            // The new-task flag lets the dialer start as its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void fail() {
                            //无权限，执行相应操作
                            toast("请开启拨打电话权限");
                        }
                    });
                });
            }
        }
    }
}
