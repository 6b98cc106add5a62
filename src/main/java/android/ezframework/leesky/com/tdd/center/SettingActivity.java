/*
 * Settings screen for the logged-in user: it shows the phone number and a cached avatar, uploads a
 * newly cropped avatar, toggles push notifications and logs out. onCreate binds the views, loads
 * the avatar path from a SharedPreferences file named after the user id, then sends two requests:
 * one reads serviceType to draw the push checkbox, the other decides whether the push row is shown
 * at all. A push toggle first re-reads serviceType through loadData(true) and only then posts the
 * inverted value in changeCommit, so the serviceType field is the state shared between those
 * callbacks. The avatar upload runs in onActivityResult when a crop result with request code 4001
 * comes back.
 */
package android.ezframework.leesky.com.tdd.center;

import android.content.Context;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.SplashActivity;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.center.change.Change1;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.utils.BitmapUtils;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.durban.Durban;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置页面.
 */
public class SettingActivity extends BaseActivity {

    private ImageView touxiang;

    /**
     * Created in onCreate and registered through setCamreaViewInit; showDialog(View) only
     * delegates to it.
     */
    private BaseActivity.SimpleCameraViewCall cameraViewCall;

    private ImageView ivPushStatus;
    private RelativeLayout relPushSwitch;

    /**
     * Last serviceType read from the server, 0 until the first response arrives; 2 is drawn as
     * push on (login_check_box), any other value as off, and changeCommit sends the opposite of
     * it.
     */
    private int serviceType;

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        relPushSwitch = (RelativeLayout) findViewById(R.id.rel_push_switch);
        this.ivPushStatus = (ImageView) this.findViewById(R.id.iv_change_push);
        ((TextView) this.findViewById(R.id.phone)).setText(getMyApp().getUserBean().getTel());

        this.cameraViewCall = new SimpleCameraViewCall();
        this.setCamreaViewInit(cameraViewCall);

        touxiang = (ImageView) findViewById(R.id.touxiang);

        // The preference file name is the user id, so each account keeps its own avatar path under
        // the key "TOUXIANG", which the upload callback overwrites.
        String path = getSharedPreferences(getMyApp().getUserBean().getUserId(), Context.MODE_PRIVATE)
                .getString("TOUXIANG", "");
        Glide.with(this).load(path).placeholder(R.mipmap.center_touxiang_def).into(touxiang);

        ((LinearLayout) findViewById(R.id.rl)).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(),Change1.class);
            startActivity(intent);
        });

        // false only refreshes the checkbox icon; true would also submit a toggle once the
        // response arrives.
        loadData(false);
        loadPushSwitchShowStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("-------onActivityResult--------  " + requestCode + "---  " + resultCode);
        // Only a successful result for request code 4001 is handled; Durban returns a list of
        // cropped image paths and only the first entry is used.
        if (requestCode == 4001 && resultCode == RESULT_OK) {
            final ArrayList<String> mImageList = Durban.parseResult(data);

            HashMap<String, String> params = new HashMap<>();
            params.put("userId", getMyApp().getUserBean().getUserId());
            try {
                // The first file is Base64-encoded into "bm"; an exception from encoding or from
                // get(0) on an empty list falls to the outer catch and shows the failure toast.
                params.put("bm", BitmapUtils.encodeBase64File(mImageList.get(0)));
                MyHttp.post(new Requests(Urls.APP_ALTER_HEAD, params), new MyHttp.MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            // On code 0 the local path is saved before being displayed, so the
                            // next onCreate shows the new avatar, and result 2000 tells the caller
                            // the avatar changed; any other code leaves the screen unchanged
                            // without a message.
                            if (code == 0) {
                                getSharedPreferences(getMyApp().getUserBean().getUserId(), Context.MODE_PRIVATE)
                                        .edit().putString("TOUXIANG", mImageList.get(0))
                                        .commit();
                                Glide.with(SettingActivity.this).load(mImageList.get(0)).placeholder(R.mipmap.center_touxiang_def).into(touxiang);
                                setResult(2000);
                                toast("上传头像成功");
                                System.out.println("------crop--------  " + mImageList.get(0));
                                System.out.println("------crop--------  " + new File(mImageList.get(0)).length());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toast("上传头像失败，请重新选择");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                toast("上传头像失败，请重新选择");
            }
        }
    }


    /**
     * Result 1001 is set for the caller, and Splash is started with NEW_TASK plus CLEAR_TASK
     * (Android only honours CLEAR_TASK together with NEW_TASK), which clears the current task so
     * Back cannot return to this screen.
     */
    public void exit(View v) {
        getMyApp().exit();
        setResult(1001);
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void item3(View v) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", "淘单单平台隐私政策");
        intent.putExtra("serviceUrl", Urls.login_item3());
        startActivity(intent);
    }

    public void settingPassword(View v) {
        startActivity(new Intent(this, SettingPasswordActivity.class));
    }

    public void showDialog(View v) {
        this.cameraViewCall.showDialog();
    }

    /**
     * With isChange true, changeCommit runs only after serviceType has been refreshed from the
     * server, so the toggle is computed from the current server value rather than from the field's
     * older value.
     */
    private void loadData(boolean isChange) {
        Map<String, String> params = new HashMap();
        params.put("userId", getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, params), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject resultJson = jsonObject.getJSONObject("result");
                        serviceType = resultJson.optInt("serviceType", 0);
                        if (serviceType == 2) {
                            ivPushStatus.setImageResource(R.drawable.login_check_box);
                        } else {
                            ivPushStatus.setImageResource(R.drawable.login_check);
                        }
                        if (isChange) {
                            changeCommit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载是否显示推送开关
     */
    private void loadPushSwitchShowStatus() {
        // Sends no parameters; a status of 0, or a missing status, hides the push row and any
        // other value shows it.
        MyHttp.post(new Requests(Urls.CTRL_PUSH_SWITCH_SHOW), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject resultJson = jsonObject.getJSONObject("result");
                        int status = resultJson.optInt("status", 0);
                        if (status == 0) {
                            relPushSwitch.setVisibility(View.GONE);
                        } else {
                            relPushSwitch.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Toggling does not flip the icon directly; it goes through loadData(true), which refreshes
     * serviceType and then calls changeCommit.
     */
    public void changePushStatus(View view) {
        loadData(true);
    }

    private void changeCommit() {
        // Inverts the current state: serviceType 2 (on) sends status 0, anything else sends 1;
        // status stays unchanged after this line, so the callback can read it.
        int status = serviceType != 2 ? 1 : 0;
        Map<String, String> params = new HashMap();
        params.put("status", status + "");
        params.put("userId", getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.CHANGE_PUSH_STATUS, params), new MyHttp.MyStringCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // 修改成功则更新图标显示 (on or off, as just sent)
                        ivPushStatus.setImageResource(status == 1 ? R.drawable.login_check_box : R.drawable.login_check);
                        toast(status == 1 ? "推送开启" : "推送关闭");
                    } else {
                        // On a non-zero code the icon is set to off and the server message is
                        // shown, falling back to "推送关闭" when no message is present.
                        ivPushStatus.setImageResource(R.drawable.login_check);
                        toast(jsonObject.optString("message", "推送关闭"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
