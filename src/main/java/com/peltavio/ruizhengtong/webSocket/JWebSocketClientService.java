package com.peltavio.ruizhengtong.webSocket;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.peltavio.ruizhengtong.Info.ReturnResultsInfo;
import com.peltavio.ruizhengtong.R;
import com.peltavio.ruizhengtong.app.service.LoginService;
import com.peltavio.ruizhengtong.app.service.MessageEvent;
import com.peltavio.ruizhengtong.interfaces.ReturnCallback;
import com.peltavio.ruizhengtong.util.PeltavioUtils;
import com.peltavio.ruizhengtong.util.LogUtils;
import com.peltavio.ruizhengtong.util.RSUtils;
import com.google.gson.Gson;
import com.zhangke.websocket.SimpleListener;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketManager;
import com.zhangke.websocket.WebSocketSetting;
import com.zhangke.websocket.response.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class JWebSocketClientService extends Service {
    private final Handler mHandler = new Handler();

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 开启保持一个cpu通路wake lock
     */
    PowerManager.WakeLock wakeLock;

    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }


    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            //发送自定义的心跳包
            sendHeartbeat("head", "SERVICE");
            //每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
    private static WebSocketManager manager;
    private static final long HEART_BEAT_RATE = 5 * 1000;
    private boolean over = false;//连接状态
    private boolean destroyed = false;//onDestroy 已执行（IsOver 会先调用）

    private int disconnectCount = 0;

    private final JWebSocketClientBinder mBinder = new JWebSocketClientBinder();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("JWebSocketClientService", "ServiceOne onReceive 执行");
            Intent guardIntent = new Intent("com.peltavio.ruizhengtong.service.GuardService");
            guardIntent.setComponent(new ComponentName("com.selrotra.cmobile", "com.peltavio.ruizhengtong.webSocket.GuardService"));
            startService(guardIntent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 实现一个本地绑定服务，返回Service的对象
     */
    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //创建前台通知
        Notification notification = createNotificationChannel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(new long[]{0});
            //去掉声音和震动
            mChannel.setSound(null, null);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
            startForeground(SERVICE_NOTIFICATION_ID, notification);
        }
        registerReceiver(mReceiver, new IntentFilter("com.peltavio.ruizhengtongapp.ServiceTwoKilled"));
        startService(new Intent(this, GuardService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            return START_STICKY;
        }

        if (intent.getBooleanExtra("isConnect", false) == true) {
            //发送广播告知socket是否连接
            Intent connectIntent = new Intent();
            connectIntent.setAction("com.peltavio.ruizhengtongapp.IsConnect");
            connectIntent.putExtra("isConnect", manager != null && manager.isConnect());
            sendBroadcast(connectIntent);
            return START_STICKY;
        }

        //断线继续连接
        if (intent.getBooleanExtra("reconnect", false) == true) {
            disconnectCount = 0;
            over = true;
            manager.disConnect();
            manager.reconnect();
            return START_STICKY;
        }

        //断开连接
        if (intent.getBooleanExtra("disConnect", false) == true) {
            manager.disConnect();
            return START_STICKY;
        }
        initSocketClient();//设置参数，绑定监听
        acquireWakeLock();
        return START_STICKY;
    }

    private static final String DEFAULT_CHANNEL_ID = "COM.QZYX.YIQU_CHANNEL_ID";
    private static final String DEFAULT_CHANNEL_NAME = "默认音频";
    private static final int SERVICE_NOTIFICATION_ID = 2184;
    private static final int GRAY_SERVICE_ID = 1001;

    /**
     * 创建通道
     *
     * @return 前台服务使用的通知
     */
    private Notification createNotificationChannel() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.selrotra.cmobile";
            String channelName = "cmobile";
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(new long[]{0});
            //去掉声音和震动
            mChannel.setSound(null, null);
            mChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
            //Android8.0的新建通知Builder
            builder = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.xx)
                    .setChannelId(channelId)
                    .setCategory(Notification.CATEGORY_REMINDER)
                    .setContentTitle("签章中")
                    .setContentText("等待获取待签名数据");
            return builder.build();
        } else {
            //Android 8.0之前的新建通知Builder
            builder = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.xx)
                    .setCategory(Notification.CATEGORY_REMINDER)
                    .setContentTitle("签章中")
                    .setContentText("等待获取待签名数据");
            return builder.build();
        }
    }

    /**
     * 初始化websocket连接
     */
    private void initSocketClient() {
        WebSocketSetting s = new WebSocketSetting();

        if (TextUtils.isEmpty(LoginService.ws_url)) {
            Log.e("JWebSocketClientService", "LoginService.ws_url=empty");
            LoginService.ws_url = LoginService.Url.replace("http://", "");
        }
        String connectUrl = "ws://" + LoginService.ws_url + "websocket/" + PeltavioUtils.getDeviceId(this);

        Log.e("JWebSocketClientService", "connectUrl=" + connectUrl);
        //指定Socket服务器地址
        s.setConnectUrl(connectUrl);
        //指定连接超时时长
        s.setConnectTimeout(60 * 1000);
        //设置心跳间隔时间
        s.setConnectionLostTimeout(5);
        //设置断开后的重连次数
        s.setReconnectFrequency(40);
        //注册网络变化接收器
        WebSocketHandler.registerNetworkChangedReceiver(getApplicationContext());
        //设置网络状态变化时是否重连
        s.setReconnectWithNetworkChanged(true);
        //初始化并获取全局WebSocketManager对象
        manager = WebSocketHandler.init(s);
        manager.addListener(socketListener);
        //启动连接
        manager.start();

        //心跳
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        Log.e("JWebSocketClientService", "isConnect=" + manager.isConnect());
    }

    //连接状态监听器
    private final SocketListener socketListener = new SimpleListener() {

        //接收String类型的返回消息
        @Override
        public <T> void onMessage(String message, T data) {
            super.onMessage(message, data);
            LogUtils.getInstance().i("JWebSocketClientService收到的消息：" + message);
            RSUtils.RS_ReceiveSignResult(message, new ReturnCallback() {
                @Override
                public void setReturnCallback(String data) {
                    LogUtils.getInstance().i("JWebSocketClientService签名返回数据：" + data);
                    ReturnResultsInfo generateSigninfo = new Gson().fromJson(data, ReturnResultsInfo.class);
                }
            });

            //发送通知栏消息，同时进行亮屏操作
            checkLockAndShowNotification(message);
        }

        /**
         * 连接断开
         */
        @Override
        public void onDisconnect() {
            super.onDisconnect();
            if (over) {
                Intent intent = new Intent();
                intent.setAction("com.peltavio.ruizhengtongapp.IsConnect");
                intent.putExtra("isConnect", false);
                sendBroadcast(intent);
                if (disconnectCount < 10) {
                    disconnectCount++;
                    Log.e("JWebSocketClientService", "已断开" + disconnectCount);
                } else {
                    over = false;
                }

            }
            Log.e("JWebSocketClientService", "已断开");
        }

        @Override
        public void onConnectFailed(Throwable e) {
            super.onConnectFailed(e);
            Log.e("JWebSocketClientService", "连接失败:" + e.getClass() + "|||" + e.getCause() + "|||" + e.getMessage() + "|||" + e.toString());
        }

        /**
         * 连接成功
         */
        @Override
        public void onConnected() {
            super.onConnected();
            if (over) {
                Intent intent = new Intent();
                intent.setAction("com.peltavio.ruizhengtongapp.IsConnect");
                intent.putExtra("isConnect", true);
                sendBroadcast(intent);
                over = false;
            }
            Log.e("JWebSocketClientService", "已连接");
        }

        //发送消息失败
        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            super.onSendDataError(errorResponse);
            if (errorResponse.getErrorCode() == ErrorResponse.ERROR_NO_CONNECT) {
                manager.reconnect();
            }
        }
    };

    /**
     * 发送消息
     *
     * @param msg 发送内容
     */
    public void sendMsg(String msg) {
        manager.send(msg);
    }

    /**
     * 发送自定义心跳消息
     *
     * @param mag 消息内容
     * @param to  接收方
     */
    public void sendHeartbeat(String mag, String to) {
        manager.send(setHeartbeat(mag, to));
    }

    public static String setData(Context context, String mag) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mag", mag);
            obj.put("to", PeltavioUtils.getDeviceId(context));
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String setTest(Context context, String to) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mag", PeltavioUtils.getDeviceId(context));
            obj.put("to", to);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成自定义心跳消息
     *
     * @param mag 消息内容
     * @param to  接收方
     */
    public static String setHeartbeat(String mag, String to) {
        JSONObject Heartbeat = new JSONObject();
        try {
            Heartbeat.put("mag", mag);
            Heartbeat.put("to", to);
            return Heartbeat.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void IsLink() {
        if (!manager.isConnect()) {
            //断开连接
            manager.disConnect();
            //尝试重连
            manager.reconnect();
        }
    }

    public void IsOver(boolean b) {
        JWebSocketClientService.this.onDestroy();
        over = true;
    }

    /**
     * 移除前台通知、心跳、wake lock、网络变化接收器与连接监听
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        mHandler.removeCallbacks(heartBeatRunnable);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        WebSocketHandler.unregisterNetworkChangedReceiver(getApplicationContext());
        if (socketListener != null && WebSocketHandler.getDefault() != null) {
            WebSocketHandler.getDefault().removeListener(socketListener);
        }
        over = false;
        over = true;
        if (!destroyed) {
            destroyed = true;
            unregisterReceiver(mReceiver);
            sendBroadcast(new Intent("com.peltavio.ruizhengtongapp.ServiceOneKilled"));
        }
    }

    /**
     * 屏幕自动变亮的操作方法
     *
     * @param msg 通知内容
     */
    private void checkLockAndShowNotification(String msg) {
        //管理锁屏的一个服务
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        //当前界面是锁屏界面
        if (km.inKeyguardRestrictedInputMode()) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isScreenOn()) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                wl.acquire();  //点亮屏幕
                wl.release();  //任务结束后释放
            }
            sendNotification(msg);  //发送通知
        } else {
            sendNotification(msg);
        }
    }

    private void sendNotification(String msg) {
        //EventBus通信--下拉提示栏
        EventBus.getDefault().post(new MessageEvent(msg), "sendNotification");
    }


    //以空通知短暂进入前台后立即停止自身
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
