/* Stand-in for the JPush SDK (cn.jpush.android, not served by any registry here): only the
 * members this app calls. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push client's service; push is a host, so it does nothing and cannot be bound. */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
