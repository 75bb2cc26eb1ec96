/* Stand-in for the JPush SDK (cn.jpush.android, not served by any registry here): only the
 * members this app calls. */
package cn.jpush.android.api;

/** A notification shown by push, as handed to JPushMessageReceiver. */
public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
