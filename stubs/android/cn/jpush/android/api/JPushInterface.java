/* Stand-in for the JPush SDK (cn.jpush.android, not served by any registry here): only the
 * members this app calls. Push is a host service: this keeps the client's state (started,
 * stopped, alias) in the app's preferences and sends nothing. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";

    /** The client writes no log here, so there is nothing to switch. */
    public static void setDebugMode(boolean debug) {
    }

    /** There is no push server to connect to; the kept state needs no setting up. */
    public static void init(Context context) {
    }

    /** Tags this device with the user's alias (the sequence only tells answers apart). */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
