/*
 * A second receiver for the same push SDK callbacks that acts on only a few of them. A
 * pass-through message's payload is parsed as JSON, and its "title" and "content" are shown
 * through showNotification, which posts a system notification opening SplashActivity. The client
 * id is logged, the device token is passed to the superclass, and the other callbacks are empty.
 * showNotification matches the one in DemoIntentService line for line, including the fixed id 123,
 * so notifications from either class replace one another.
 */
package android.ezframework.leesky.com.tdd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName : GTIntentServiceI
 * @Description : (个推SDK)
 */
public class GTIntentServiceI extends GTIntentService {

    /**
     * cid 下发到设备
     *
     * @param context 上下文
     * @param cid     cid
     */
    @Override
    public void onReceiveClientId(Context context, String cid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + cid);
    }

    /**
     * 点击个推通知
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    /**
     * 接收服务器消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        byte[] payload = message.getPayload();

        String data = new String(payload);

        JSONObject json;
        // A payload that is not JSON, or lacks "title" or "content", throws JSONException here; it
        // is only printed and no notification is shown.
        try {
            json = new JSONObject(data);
            showNotification(context, json.getString("title"), json.getString("content"), SplashActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    /**
     * 接收通知
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveDeviceToken(Context context, String deviceToken) {
        // Hands the token to the SDK's default handling, unlike the empty overrides above.
        super.onReceiveDeviceToken(context, deviceToken);
    }

    /**
     * @param context    : 上下文
     * @param title      : 显示标题
     * @param content    : 显示内容
     * @param activity   : 点击需跳转的类
     * @return void    返回类型
     * @Description: 显示通知栏((个推)
     */
    public static void showNotification(Context context, String title, String content, Class<?> activity) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null activity posts nothing.
        if (activity != null) {
            Intent i = new Intent(context, activity);
            i.putExtra("i", 1);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras on each call.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder;
            // Only the finishing call differs: build() from API 16 up, getNotification() below
            // that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder = new Notification.Builder(context)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(content)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.mipmap.logo);
                Notification notification = builder.build();
                mNM.notify(123, notification);
            } else {
                builder = new Notification.Builder(context)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(content)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.mipmap.logo);
                Notification notification = builder.getNotification();
                mNM.notify(123, notification);
            }
        }

    }
}
