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
            Intent i1 = new Intent("com.peltavio.ruizhengtong.webSocket.JWebSocketClientService");
            i1.setComponent(new ComponentName("com.selrotra.cmobile", "com.peltavio.ruizhengtong.webSocket.JWebSocketClientService"));
            startService(i1);
        }
    };

    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        registerBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.peltavio.ruizhengtongapp.ServiceOneKilled");
        getApplicationContext().registerReceiver(mReceiver, localIntentFilter);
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
