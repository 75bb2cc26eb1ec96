/* Stand-in for the JPush SDK (cn.jpush.android, not served by any registry here): only the
 * members this app calls. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

/**
 * Receives the push client's events (action cn.jpush.android.intent.RECEIVE_MESSAGE). A tap on a
 * notification comes with the extra "type" = "notification_opened" and the message's "msgId",
 * "title", "content" and "extras", and goes to onNotifyMessageOpened.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"notification_opened".equals(intent.getStringExtra("type"))) {
            return;
        }
        NotificationMessage message = new NotificationMessage();
        message.msgId = intent.getStringExtra("msgId");
        message.notificationTitle = intent.getStringExtra("title");
        message.notificationContent = intent.getStringExtra("content");
        message.notificationExtras = intent.getStringExtra("extras");
        onNotifyMessageOpened(context, message);
    }

    /** The user opened a notification. */
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
