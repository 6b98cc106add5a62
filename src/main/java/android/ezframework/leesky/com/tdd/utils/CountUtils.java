/*
 * Asks the server whether a user is a push member and, depending on the answer, opens the channel
 * reservation page in WebActivity or shows a toast.
 */
package android.ezframework.leesky.com.tdd.utils;

import android.content.Intent;
import android.ezframework.leesky.com.tdd.base.BaseActivity;
import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.common.WebActivity;
import android.ezframework.leesky.com.tdd.values.Urls;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CountUtils {

    /**
     * Posts userId to CHECK_PUSH_MEMBER, and only code 0 leads anywhere. If result is true,
     * WebActivity starts with TITLE and serviceUrl extras built from the same userId; if false, a
     * not-a-member toast is shown. Other codes do nothing, and a bad body or a missing key is
     * caught and printed.
     */
    public static void checkPushMember(BaseActivity activity,String userId)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("userId",userId);
        MyHttp.post(new Requests(Urls.CHECK_PUSH_MEMBER,map), new MyHttp.MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    if (obj.getInt("code") == 0) {
                        if (obj.getBoolean("result")) {
                            Intent intent = new Intent(activity,WebActivity.class)
                                    .putExtra("TITLE","渠道预约")
                                    .putExtra("serviceUrl",Urls.channelReservation(userId));
                            activity.startActivity(intent);
                        } else {
                            activity.toast("您还不是推送会员");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
