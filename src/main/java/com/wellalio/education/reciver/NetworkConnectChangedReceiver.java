/*
 * Reacts to connectivity broadcasts. Any other action is ignored; otherwise the active network is
 * read and the state is logged, and a toast appears only when no network is connected.
 */
package com.wellalio.education.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellalio.education.print.LogUtils;
import com.wellalio.education.print.ToastUtil;

/**
 * Registered by BaseActivity while it is resumed; tells the user when the network is lost.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        LogUtils.logTest("网络连接:" + connected);
        if (!connected) {
            ToastUtil.show("网络连接已断开，请检查网络设置");
        }
    }
}
