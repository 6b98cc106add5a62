// Stands in for JPush's NotificationMessage (cn.jpush.android.api), which no registry serves: a push
// notification as handed to JPushMessageReceiver.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationExtras;
}
