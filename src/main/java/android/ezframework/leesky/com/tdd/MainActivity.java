/*
 * Hosts the app's main screen. Users with no saved user JSON are sent to the login screen;
 * otherwise the UserBean is restored and four tab fragments are stacked in one container. change()
 * shows one tab at a time: it calls resetTabs() to hide every fragment and gray every nav label,
 * then shows the chosen fragment and highlights its label. At start the activity asks the server
 * for a newer version and for a promotional dialog. Push payloads from the launching Intent are
 * reposted as PushEvents on EventBus, and onPushEvent routes them to a tab or a screen.
 */
package android.ezframework.leesky.com.tdd;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.base.BaseDialog;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.ezframework.leesky.com.tdd.bean.MoonActivityBean;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.bean.UserBean;
import android.ezframework.leesky.com.tdd.center.MembershipTicketsActivity;
import android.ezframework.leesky.com.tdd.center.MyMsgActivity;
import android.ezframework.leesky.com.tdd.center.PerfectActivity;
import android.ezframework.leesky.com.tdd.center.leaguer.ServiceActivity;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.event.BaseEvent;
import android.ezframework.leesky.com.tdd.event.IntentWhereEvent;
import android.ezframework.leesky.com.tdd.jpush.PushEvent;
import android.ezframework.leesky.com.tdd.loan.DetailsDialog;
import android.ezframework.leesky.com.tdd.login.Login_Activity;
import android.ezframework.leesky.com.tdd.main.dial.MyDialActivity;
import android.ezframework.leesky.com.tdd.main.jump.DialAndJumpListActivity;
import android.ezframework.leesky.com.tdd.main.jump.DialJumpForMainDialog;
import android.ezframework.leesky.com.tdd.pay.PayBeforeActivity;
import android.ezframework.leesky.com.tdd.share.ShareActivity;
import android.ezframework.leesky.com.tdd.utils.GsonTools;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.utils.StatusBar;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * The four fragment fields and the manager below are created in onCreate and then used by
     * every tab switch, so change() and resetTabs() must not run before onCreate has set them.
     */
    public LoanFragment loanFragment;
    public HomeFragment homeFragment;
    private CustomerFragment customerFragment;
    public MyFragment myFragment;

    private TextView navHome, navLoan, navCustom, navMy;
    private  FragmentManager manager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user check runs before setContentView. With no stored JSON the activity starts
        // login, finishes and returns, so no layout, fragments or EventBus registration exist for
        // that instance.
        MyApp app = (MyApp) getApplication();
        String json = app.getUserJson();
        if (json == null || json.isEmpty()) {
            startActivity(new Intent(MainActivity.this, Login_Activity.class));
            finish();
            return;
        } else {
            // The parsed UserBean is stored on MyApp before any view or fragment is created, and
            // getMoonActivity later reads the user id from it.
            app.setUserBean(GsonTools.fromJson(json, UserBean.class));
        }

        setContentView(R.layout.activity_main);
        navHome = findViewById(R.id.home);
        navLoan = findViewById(R.id.loan);
        navCustom = findViewById(R.id.custom);
        navMy = findViewById(R.id.my);
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        homeFragment = new HomeFragment();
        loanFragment = new LoanFragment();
        customerFragment = new CustomerFragment();
        myFragment = new MyFragment();

        // Fragments restored from saved state are dropped, so only the four below are shown.
        for (Fragment f : manager.getFragments()) if (f.getId() == R.id.vessel) transaction.remove(f);
        // Every fragment is added and hidden, and then only homeFragment is shown, so the app
        // starts on tab 0. Tab switches afterwards only toggle visibility and never add or remove
        // fragments.
        transaction.add(R.id.vessel, homeFragment);
        transaction.hide(homeFragment);
        transaction.add(R.id.vessel, loanFragment);
        transaction.hide(loanFragment);
        transaction.add(R.id.vessel, customerFragment);
        transaction.hide(customerFragment);
        transaction.add(R.id.vessel, myFragment);
        transaction.hide(myFragment);
        transaction.show(homeFragment);
        transaction.commitAllowingStateLoss();

        updata();

        // Registration comes before onMyNewIntent, so the PushEvent that method posts after its
        // delay has a subscriber.
        EventBus.getDefault().register(this);
        onMyNewIntent(getIntent());
        StatusBar.StatusBarLightMode(this, StatusBar.StatusBarLightMode(this));

        getMoonActivity();
    }

    @Override
    public void back(View view) {

        finish();

    }

    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press is always
     * more than 3000 ms later and only shows the toast.
     */
    private long back = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 3 seconds to finish. Example: a press at t=10000 stores
        // 10000 and toasts; a press at t=12000 gives 2000, which is not over 3000, so the activity
        // finishes. A press at t=14000 instead gives 4000, so it toasts again and becomes the new
        // reference.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long now = System.currentTimeMillis();
            if ((now - back) > 3000) {
                toast("再按一次退出程序");
                back =  now;
            } else {

                finish();


            }
            // The first back press is consumed here so the default behavior does not close the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Asks the server for version info with os set to "1". The update dialog is shown only when
     * the server's preVer is greater than the installed versionCode.
     */
    public void updata() {


        Map<String, String> params = new HashMap<>();
        params.put("os", "1");
        Requests requests = new Requests(Urls.APP_GET_VERSION_INFO, params);
        MyHttp.post(requests, new MyHttp.MyStringCallback() {

            @Override
            public void onSuccess(Response<String> response) {

                try {
                    // Only the first element of the "result" array is read. A missing array, an
                    // empty array or a missing key throws here; the catch below prints it and no
                    // dialog appears.
                    JSONArray array = new JSONObject(response.body()).getJSONArray("result");
                    JSONObject json = array.getJSONObject(0);
                    String url = json.getString("fullUrl");
                    String description = json.getString("description");
                    int preVer = json.getInt("preVer");
                    int isKey = json.getInt("isKey");
                    int versionCode = getVersionCode();
                    // Example: installed versionCode 12 and preVer 13 show the dialog; preVer 12
                    // does not. If getVersionCode failed it returns -1, so any preVer of 0 or more
                    // shows the dialog.
                    if (preVer > versionCode) {

                        detailsDialog = new DetailsDialog(getDecorView(), new DetailsDialog.AllListener() {

                            @Override
                            public void cancle() {

                                toast("请及时更新最新版本");

                            }

                            @Override
                            public void affirm(int state) {

                                // The dialog is shown with state 5 below. affirm opens the
                                // download URL in an external viewer only when it gets that same 5
                                // back.
                                if (state == 5) {
                                    Intent intent = new Intent(); // 创建Intent对象
                                    intent.setAction(Intent.ACTION_VIEW); // 设置Intent动作
                                    intent.setData(Uri.parse(url)); // 设置Intent要启动的网址
                                    startActivity(intent); // 启动Intent
                                }


                            }
                        });
                        // When isKey is 1 the cancel button is grayed through setCancelGray.
                        if (1 == isKey)
                            detailsDialog.setCancelGray();
                        // Turns each literal backslash-n pair from the server text into a real
                        // line break, so "a\nb" sent as text shows on two lines.
                        if (description != null)
                            description = description.replace("\\n", "\n");
                        detailsDialog.show(5, "立即更新", description);

                    }

                } catch (Exception e) {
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
     * Returns the installed versionCode from PackageManager, or -1 if the lookup throws.
     */
    public int getVersionCode() {

        PackageManager manager;

        PackageInfo info;

        try {

            manager = getPackageManager();
            info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionCode;

        } catch (Exception e) {

            e.printStackTrace();
        }
        return -1;

    }


    /**
     * Holds the most recent update dialog created in updata.
     */
    DetailsDialog detailsDialog;

    /**
     * Fills a fragment field only while it is still null. During super.onCreate, restored
     * fragments attach before onCreate assigns the fields. onCreate then overwrites all four with
     * new instances, and by the time those attach the fields are no longer null.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {

        if (homeFragment == null && fragment instanceof HomeFragment) homeFragment = (HomeFragment) fragment;
        if (loanFragment == null && fragment instanceof LoanFragment) loanFragment = (LoanFragment) fragment;
        if (customerFragment == null && fragment instanceof CustomerFragment) customerFragment = (CustomerFragment) fragment;
        if (myFragment == null && fragment instanceof MyFragment) myFragment = (MyFragment) fragment;
    }


    /**
     * Switches tabs: 0 home, 1 loan, 2 customer, 3 my. resetTabs commits its own transaction that
     * hides all four and grays every label. This method then commits a second transaction that
     * shows one fragment and sets that label to black with its selected icon. Any other value
     * leaves every fragment hidden and every label gray.
     */
    public void change(int where){

        resetTabs();
        FragmentTransaction transaction = manager.beginTransaction();
        switch (where){
            case 0:
                transaction.show(homeFragment);
                transaction.commitAllowingStateLoss();
                navHome.setTextColor(getResources().getColor(R.color.black));
                Drawable drawable0 = getResources().getDrawable(R.mipmap.main_1);
                // Compound drawables set with setCompoundDrawables need explicit bounds, so each
                // icon is sized to its intrinsic minimum size before it is placed above the label.
                drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
                navHome.setCompoundDrawables(null, drawable0, null, null);
                break;
            case 1:
                transaction.show(loanFragment);
                transaction.commitAllowingStateLoss();
                navLoan.setTextColor(getResources().getColor(R.color.black));
                Drawable drawable1 = getResources().getDrawable(R.mipmap.loan_1);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                navLoan.setCompoundDrawables(null, drawable1, null, null);
                break;
            case 2:
                transaction.show(customerFragment);
                transaction.commitAllowingStateLoss();
                navCustom.setTextColor(getResources().getColor(R.color.black));
                Drawable drawable2 = getResources().getDrawable(R.mipmap.customer_);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                navCustom.setCompoundDrawables(null, drawable2, null, null);
                break;
            case 3:
                transaction.show(myFragment);
                transaction.commitAllowingStateLoss();
                navMy.setTextColor(getResources().getColor(R.color.black));
                Drawable drawable3 = getResources().getDrawable(R.mipmap.my_1);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                navMy.setCompoundDrawables(null, drawable3, null, null);
                break;
                default:
                    break;
        }




    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


    }


    /**
     * Puts every tab in its unselected state: all fragments hidden and every label gray with its
     * plain icon. It relies on manager and the four fragment fields already being set.
     */
    public void resetTabs(){

        FragmentTransaction transaction = manager.beginTransaction();

        transaction.hide(homeFragment);
        transaction.hide(loanFragment);
        transaction.hide(customerFragment);
        transaction.hide(myFragment);
        transaction.commitAllowingStateLoss();

        navHome.setTextColor(getResources().getColor(R.color.gray));
        navCustom.setTextColor(getResources().getColor(R.color.gray));
        navLoan.setTextColor(getResources().getColor(R.color.gray));
        navMy.setTextColor(getResources().getColor(R.color.gray));

        Drawable drawable0 = getResources().getDrawable(R.mipmap.main);
        drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
        navHome.setCompoundDrawables(null, drawable0, null, null);

        Drawable drawable1 = getResources().getDrawable(R.mipmap.loan);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        navLoan.setCompoundDrawables(null, drawable1, null, null);

        Drawable drawable2 = getResources().getDrawable(R.mipmap.customer);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        navCustom.setCompoundDrawables(null, drawable2, null, null);

        Drawable drawable3 = getResources().getDrawable(R.mipmap.my);
        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
        navMy.setCompoundDrawables(null, drawable3, null, null);



    }

    /**
     * The four click handlers map the nav labels to tab indexes 0 to 3 through change.
     */
    public void main(View view){

        change(0);


    }

    public void loan(View view){

        change(1);



    }

    public void customer(View view){

        change(2);

    }

    public void my(View view){


        change(3);

    }

    /**
     * Pairs with the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The subscription is sticky, so a sticky event posted before registration is delivered on
     * register. Delivery is on the main thread, where views can be changed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPushEvent(BaseEvent baseEvent) {
        if (baseEvent instanceof PushEvent) {
            PushEvent event = (PushEvent) baseEvent;
            // type is parsed as an int, so a non-numeric type throws NumberFormatException here.
            int type = Integer.parseInt(event.type);
            // Type 1 opens the pushed URL in WebActivity. jpushClick is still called with 1, which
            // matches no case there.
            if (type == 1) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("serviceUrl", event.url);
                startActivity(intent);
            }
            jpushClick(type);
        } else if (baseEvent instanceof IntentWhereEvent) {
            IntentWhereEvent event = (IntentWhereEvent) baseEvent;
            change(event.where);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMyNewIntent(intent);
    }

    /**
     * Reads the "jpush" extra as JSON and, after 500 ms on the activity handler, reposts it as a
     * PushEvent, which onPushEvent then handles. It runs from onCreate for the launching Intent
     * and from onNewIntent for later ones. A missing extra does nothing, and malformed JSON is
     * only printed.
     */
    public void onMyNewIntent(Intent intent) {
        if (intent != null && intent.getStringExtra("jpush") != null) {
            String jpush = intent.getStringExtra("jpush");
            getHandler().postDelayed(() -> {
                try {
                    JSONObject json = new JSONObject(jpush);
                    String type = json.getString("type");
                    // Only type "1" carries a url field. Every other type is posted without one.
                    if ("1".equals(type)) {
                        String url = json.getString("url");
                        EventBus.getDefault().post(new PushEvent(type, url));
                    } else {
                        EventBus.getDefault().post(new PushEvent(type));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, 500);
        }
    }


    /**
     * Maps numeric push types to destinations. 11 and 12 open the my tab. 21, 22, 31 and 41 open
     * the customer tab. 10001, 52, 53 and 55 start activities, and 51 and 54 show the dial-jump
     * dialog with false and true. Any other type does nothing.
     */
    public void jpushClick(int type) {

        switch (type) {
            case 11:
            case 12:
                change(3);
                break;
            case 21:
            case 22:
            case 31:
            case 41:
                change(2);
                break;
            case 10001:
                startActivity(new Intent(MainActivity.this, MyMsgActivity.class));
                break;
            case 51:
                DialJumpForMainDialog dialJumpDialog = new DialJumpForMainDialog(getDecorView(), false);
                dialJumpDialog.show();
                break;
            case 52:
                Intent intent0 = new Intent(MainActivity.this, DialAndJumpListActivity.class);
                intent0.putExtra("title", "插队客户列表");
                startActivity(intent0);
                break;
            case 53:
                startActivity(new Intent(MainActivity.this, MyDialActivity.class));
                break;
            case 54:
                dialJumpDialog = new DialJumpForMainDialog(getDecorView(), true);
                dialJumpDialog.show();
                break;
            case 55:
                startActivity(new Intent(MainActivity.this, DialAndJumpListActivity.class));
                break;
        }
    }
    
    /**
     * Fetches data for a promotional dialog. The "result" field is read as a string and parsed
     * into MoonActivityBean. No dialog is shown when parsing gives null or the image URL is empty.
     */
    private void getMoonActivity(){

        MyHttp.post(new Requests(1093), new MyHttp.MyStringCallback() {
    
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String body = response.body();
                    JSONObject jsonObject = new JSONObject(body);
                    String result = jsonObject.getString("result");
                    MoonActivityBean bean = GsonTools.fromJson(result, MoonActivityBean.class);
                    if(bean == null){
                        return;
                    }
                    String imageUrl = bean.getImgUrl();
                    if(TextUtils.isEmpty(imageUrl)){
                        return;
                    }
                    
                    // Back and outside touches cannot close this dialog, so it closes only through
                    // the close icon or the OK button.
                    BaseDialog.Builder builder = new BaseDialog.Builder(context);
                    builder.setContentView(R.layout.dialog_main_moon_activity)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setImageUrl(R.id.iv_moon_activity, imageUrl)
                            .setOnClickListener(R.id.iv_close, (BaseDialog.OnClickListener<ImageView>) (dialog, view) ->{
                                dialog.dismiss();
                            })
                            .setOnClickListener(R.id.btn_dialog_custom_ok, (BaseDialog.OnClickListener<Button>) (dialog, button) ->{
                                // The OK button routes by bean type 1 to 6 to a screen. Type 4
                                // builds the share URL from the current user's id, and type 6
                                // opens the bean's own URL. Any other type only closes the dialog.
                                switch (bean.getType()){
                                    case 1:
                                        startActivity(new Intent(context, MembershipTicketsActivity.class));
                                        break;
                                    case 2:
                                        startActivity(new Intent(context, PayBeforeActivity.class));
                                        break;
                                    case 3:
                                        startActivity(new Intent(context, PerfectActivity.class));
                                        break;
                                    case 4:
                                        Intent intent3 = new Intent(context, ShareActivity.class);
                                        intent3.putExtra("TITLE","分享有礼");
                                        intent3.putExtra("serviceUrl", Urls.getInviteFriends(getMyApp().getUserBean().getUserId()));
                                        startActivity(intent3);
                                        break;
                                    case 5:
                                        startActivity(new Intent(context, ServiceActivity.class));
                                        break;
                                    case 6:
                                        Intent intent5 = new Intent(context, WebActivity.class);
                                        intent5.putExtra("TITLE","活动页面");
                                        intent5.putExtra("serviceUrl", bean.getUrl());
                                        startActivity(intent5);
                                        break;
                                    default:
                                        break;
                                }
                                dialog.dismiss();
                            })
                            .show();
        
                } catch (Exception e) {
                    // Any JSON, parsing or dialog error ends here: it is only logged and no dialog
                    // is shown.
                    Log.e("中秋活动", e.getMessage());
                }
            }
        });
        
    }

}
