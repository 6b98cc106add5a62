/*
 * Builds and posts system notifications from push message text. The constructor gets the
 * notification service and registers channels 001 and 002, and on Android O and later every
 * notification posted here uses channel 001. parseJson picks the path by the first character. A
 * leading bracket posts a notification with a fixed title and text. A leading brace is parsed as a
 * JSON object, and setJsonObj fills the notification from its title and message. Both paths set a
 * tap intent that opens MainActivity carrying a jpush extra.
 */
package android.ezframework.leesky.com.tdd.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.MainActivity;
import android.ezframework.leesky.com.tdd.R;
import android.ezframework.leesky.com.tdd.base.MyApp;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import org.json.JSONObject;

public class MyJpushHelper {

  private NotificationManager mNotificationManager;

  public MyJpushHelper() {
    mNotificationManager =
        (NotificationManager) MyApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    createChannel();
  }

  public void parseJson(String msg) {
    try {
      // Null input, or text starting with any other character, posts nothing; exceptions from
      // parsing or posting are only printed.
      if (msg != null && msg.startsWith("[")) {
        Notification.Builder builder = new Notification.Builder(MyApp.getContext());
        Intent intent = new Intent(MyApp.getContext(), MainActivity.class);
        // The tap extra here is a fixed JSON object, not the received text.
        intent.putExtra("jpush", "{\"type\":10001}");
        intent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setContentIntent(
            PendingIntent.getActivity(MyApp.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.mipmap.login_logo);
        builder.setLargeIcon(
            BitmapFactory.decodeResource(MyApp.getContext().getResources(), R.mipmap.login_logo));
        builder.setAutoCancel(true);
        builder.setContentTitle("重要通知");
        builder.setContentText("您有多条未读消息，请查收");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          builder.setChannelId("001");
        }

        // Id 1 is shared with setJsonObj, so each post replaces the notification currently shown.
        mNotificationManager.notify(1,builder.build());
      }else if (msg!=null && msg.startsWith("{")) {
        JSONObject jsonObj = new JSONObject(msg);
        setJsonObj(jsonObj);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setJsonObj(JSONObject jsonobj) {
    try {
      // getString throws if either key is missing, which lands in the catch and posts nothing.
      String title = jsonobj.getString("title");
      String message = jsonobj.getString("message");
      Notification.Builder builder = new Notification.Builder(MyApp.getContext());
      Intent intent = new Intent(MyApp.getContext(), MainActivity.class);
      intent.setFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TOP
              | Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("jpush", jsonobj.toString());
      // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its jpush extra is
      // overwritten by the latest post.
      builder.setContentIntent(
          PendingIntent.getActivity(MyApp.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
      builder.setSmallIcon(R.mipmap.login_logo);
      builder.setLargeIcon(
          BitmapFactory.decodeResource(MyApp.getContext().getResources(), R.mipmap.login_logo));
      builder.setAutoCancel(true);
      builder.setContentTitle(title);
      builder.setContentText(message);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        builder.setChannelId("001");
      }

      mNotificationManager.notify(1,builder.build());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void createChannel(){
    // Channels exist only from Android O; on older versions nothing is registered and the builders
    // skip setChannelId.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
      NotificationChannel channel = new NotificationChannel("001", "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
      channel.enableLights(true);//是否开启指示灯
      channel.setLightColor(Color.RED);//指示灯颜色
      channel.setShowBadge(true);//是否在桌面图标上显示角标
      mNotificationManager.createNotificationChannel(channel);

      NotificationChannel channel2 = new NotificationChannel("002", "其他通知", NotificationManager.IMPORTANCE_DEFAULT);
      channel2.enableLights(true);//是否开启指示灯
      channel2.setLightColor(Color.RED);//指示灯颜色
      channel2.setShowBadge(true);//是否在桌面图标上显示角标
      mNotificationManager.createNotificationChannel(channel2);

      mNotificationManager.getNotificationChannels();
    }

  }
}
