package com.peltavio.ruizhengtong.webSocket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class GuardService extends Service {
    private boolean over = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.i("ceshi", "ServiceTwo onReceive 执行");
            Intent serviceIntent = new Intent("com.peltavio.ruizhengtong.webSocket.JWebSocketClientService");
            serviceIntent.setComponent(new ComponentName("com.selrotra.cmobile", "com.peltavio.ruizhengtong.webSocket.JWebSocketClientService"));
            startService(serviceIntent);
        }
    };

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        registerBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.peltavio.ruizhengtongapp.ServiceOneKilled");
        getApplicationContext().registerReceiver(mReceiver, filter);
    }

    public void IsOver(boolean b) {
        onDestroy();
        over = true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!over) {
            getApplicationContext().unregisterReceiver(mReceiver);
            sendBroadcast(new Intent("com.peltavio.ruizhengtongapp.ServiceTwoKilled"));
        }
        over = true;
    }

}
