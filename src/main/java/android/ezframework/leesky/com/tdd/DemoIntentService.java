/*
 * Handles callbacks from the push SDK's intent service, mostly by logging them. A pass-through
 * message is acknowledged back to the SDK. Its payload is then parsed as JSON with "title" and
 * "content" keys and shown through showNotification. An arriving notification message is shown the
 * same way, from its own title and content. showNotification is static and builds a system
 * notification that opens SplashActivity when tapped, always under the same id, so a newer
 * notification replaces the one still on screen.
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
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName : DemoIntentService
 * @Description : (个推消息接收)
 */
public class DemoIntentService extends GTIntentService {

    private static final String TAG = "GetuiSdkDemo";
    private static int cnt;

    public DemoIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * The feedback call is made before the payload is inspected, so the acknowledgement is sent
     * even when the payload is null or not valid JSON.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        //第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The result is only logged; a failed feedback call does not stop the notification below.
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decodes with the platform default charset, the same decoding used for parsing below.
            Log.d(TAG, "receiver payload = " + new String(payload));
        }

        // Example: a payload of {"title":"Hi","content":"New order"} shows a notification titled
        // Hi with text New order. If either key is missing, getString throws JSONException, the
        // stack trace is printed and nothing is shown.
        if (payload != null) {
            String payloadText = new String(payload);

            JSONObject json;
            try {
                json = new JSONObject(payloadText);
                showNotification(context, json.getString("title"), json.getString("content"), SplashActivity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    /**
     * 接收 cid
     *
     * @param context
     * @param clientid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
    }

    /**
     * 通知到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // The notification is posted before logging, and title and content come straight from the
        // SDK message with no JSON parsing.
        showNotification(context, msg.getTitle(), msg.getContent(), SplashActivity.class);
        Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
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
        // When activity is null nothing is posted, so callers must pass a target class.
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (activity != null) {
            Intent i = new Intent(context, activity);
            i.putExtra("i", 1);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
            // overwrite its extras rather than create a new one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder;
            // Both branches configure the builder identically and differ only in the finishing
            // call, because build() exists from API 16 (Jelly Bean) and getNotification() is its
            // older equivalent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder = new Notification.Builder(context)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(content)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.mipmap.logo);
                Notification notification = builder.build();
                // The fixed id 123 makes each call replace the previous notification instead of
                // stacking; setAutoCancel removes it once tapped.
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
