// Stand-in for JPush's cn.jpush.android.api.NotificationMessage (JPush SDK, not served by any
// registry): a notification as JPushMessageReceiver hands it over (extras as JSON text).
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", title=" + notificationTitle + ", content="
                + notificationContent + ", extras=" + notificationExtras + "}";
    }
}
