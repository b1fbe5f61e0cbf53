// Stand-in for com.zhangke.websocket.WebSocketHandler (the websocket library, not served by any
// registry): holds the app's default WebSocketManager and the receiver that reconnects it when the
// network comes back.
package com.zhangke.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WebSocketHandler {
    private static WebSocketManager defaultManager;
    private static Context receiverContext;
    private static BroadcastReceiver networkReceiver;

    /** A new default manager for setting; the one before it is disconnected. */
    public static synchronized WebSocketManager init(WebSocketSetting setting) {
        if (defaultManager != null) {
            defaultManager.disConnect();
        }
        defaultManager = new WebSocketManager(setting);
        return defaultManager;
    }

    public static synchronized WebSocketManager getDefault() {
        return defaultManager;
    }

    public static synchronized void registerNetworkChangedReceiver(Context context) {
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                WebSocketManager manager = getDefault();
                if (manager != null && info != null && info.isConnected()) {
                    manager.onNetworkChanged();
                }
            }
        };
        receiverContext = context;
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregisterNetworkChangedReceiver(Context context) {
        if (networkReceiver == null) {
            return;
        }
        receiverContext.unregisterReceiver(networkReceiver);
        networkReceiver = null;
        receiverContext = null;
    }
}
