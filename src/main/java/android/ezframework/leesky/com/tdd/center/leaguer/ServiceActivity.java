/*
 * Shows customer-service contact details matched to the user's membership level and lets the user
 * dial them or save a service image. onCreate binds the three text fields and calls getVip, which
 * chains two requests: the first reads the user's vip flag, the second asks request "1049_1" for
 * contacts of type "2" (vip) or "1" and fills the phone, complaint phone and WeChat fields. call
 * and save act on a given View, and getWx fills only the WeChat field from a dictionary request
 * built from the caller's map.
 */
package android.ezframework.leesky.com.tdd.center.leaguer;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.utils.ImgUtils;
import android.ezframework.leesky.com.tdd.utils.MyHttp;
import android.ezframework.leesky.com.tdd.utils.PermissionUtils;
import android.ezframework.leesky.com.tdd.values.Urls;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.yanzhenjie.permission.Permission;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends BaseActivity {

    private TextView phone;
    private TextView wx;
    private TextView complainPhone;

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        phone = (TextView) findViewById(R.id.phone);
        wx = (TextView) findViewById(R.id.wx);
        complainPhone = (TextView) findViewById(R.id.complainPhone);
        getVip();
    }

    /**
     * The view must be a TextView, since its text becomes the tel: number; ACTION_DIAL only opens
     * the dialer with the number filled in, so no call permission is needed.
     */
    public void call(View v) {
        Uri uri = Uri.parse("tel:" + ((TextView) v).getText());
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    public void save(View v) {
        PermissionUtils.checkPermission(context, Permission.STORAGE, new PermissionUtils.PermListener() {
            @Override
            public void succ() {
                // Runs only after storage permission is granted; the cast requires kefu_bg to
                // resolve to a BitmapDrawable.
                Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.mipmap.kefu_bg)).getBitmap();
                ImgUtils.saveImageToGallery(getActivity(), bm);
                toast("保存成功");
            }

            @Override
            public void fail() {
                toast("缺少手机存储权限");
            }
        });

    }

    public void getVip() {
        Map<String, String> body = new HashMap<>();
        // The same map is reused for the second request, so that request carries userId plus the
        // type added below.
        body.put("userId", getMyApp().getUserBean().getUserId());
        MyHttp.post(new Requests(Urls.APP_GET_USER_APPROVE_INFO, body), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    // A non-zero code stops here with no second request, leaving the fields as the
                    // layout set them.
                    if (json.getInt("code") == 0) {
                        JSONObject result = json.getJSONObject("result");
                        int vip = result.getInt("vip");
                        // Any non-zero vip value, such as 1 or 2, selects type "2"; only 0 selects
                        // "1".
                        if (vip != 0)
                            body.put("type", "2");//vip
                        else
                            body.put("type", "1");//不是vip
                        MyHttp.post(new Requests("1049_1", body), new MyHttp.MyStringCallback(ServiceActivity.this){
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    JSONObject json = new JSONObject(response.body());
                                    // Keys are read in order, so if "wechat" is missing, phone and
                                    // complainPhone are already set and only wx keeps its old
                                    // text.
                                    JSONObject result = json.getJSONObject("result");
                                    phone.setText(result.getString("phone"));
                                    complainPhone.setText(result.getString("complainPhone"));
                                    wx.setText(result.getString("wechat"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the caller's map unchanged as APP_GET_DIC and writes result.content into wx; a missing
     * key is only printed and wx stays as it was.
     */
    public void getWx(Map<String, String> map) {
        MyHttp.post(new Requests(Urls.APP_GET_DIC, map), new MyHttp.MyStringCallback(this){
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    JSONObject result = json.getJSONObject("result");
                    String content = result.getString("content");
                    wx.setText(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
