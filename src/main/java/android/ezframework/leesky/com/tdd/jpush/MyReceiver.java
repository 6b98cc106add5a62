/*
 * Receives JPush notification callbacks. Arrival only logs the title and extras, while opening a
 * notification launches MainActivity with the extras string as the jpush extra.
 */
package android.ezframework.leesky.com.tdd.jpush;

import android.content.Context;
import android.content.Intent;
import android.ezframework.leesky.com.tdd.MainActivity;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyReceiver extends JPushMessageReceiver {
  static final String TAG = "MyReceiver";
  // 注解接收通知
  @Override
  public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    receivingNotification(message);
  }

  // 注解打开通知推送
  @Override
  public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    openNotification(context, message);
  }

  private void receivingNotification(NotificationMessage message) {
    Log.d(TAG, " title : " + message.notificationTitle);
    Log.d(TAG, "extras : " + message.notificationExtras);

  }

  private void openNotification(Context context, NotificationMessage message) {
    String notificationExtras = message.notificationExtras;
    // When the notification carries no extras, nothing is started here.
    if (notificationExtras != null) {
      Intent intent = new Intent(context, MainActivity.class);
      intent.putExtra("jpush",notificationExtras);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // NEW_TASK lets startActivity work from a non-Activity context. CLEAR_TOP with SINGLE_TOP
      // reuses an existing MainActivity and hands it the intent instead of stacking a copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }

  }

}
