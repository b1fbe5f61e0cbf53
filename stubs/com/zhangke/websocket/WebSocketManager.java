// Stand-in for com.zhangke.websocket.WebSocketManager (the websocket library, not served by any
// registry): one connection to the setting's URL, handed on to OkHttp's WebSocket client. Listeners
// hear of it on the main thread; after an unexpected close or a failed connect it tries again, at
// most reconnectFrequency times in a row; disConnect closes and stops that.
package com.zhangke.websocket;

import android.os.Handler;
import android.os.Looper;

import com.zhangke.websocket.response.ErrorResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketManager {
    static final long RECONNECT_DELAY_MS = 1000;
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WebSocketManager-reconnect");
        t.setDaemon(true);
        return t;
    });

    private final WebSocketSetting setting;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();

    private WebSocket webSocket;          // 当前连接(连接中或已连接)，无则 null
    private boolean connected;
    private boolean disconnected;         // disConnect 之后不再自动重连
    private int reconnectCount;
    private ScheduledFuture<?> pendingReconnect;

    WebSocketManager(WebSocketSetting setting) {
        this.setting = setting;
        client = new OkHttpClient.Builder()
                .connectTimeout(setting.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .pingInterval(setting.getConnectionLostTimeout(), TimeUnit.SECONDS)
                .build();
    }

    public void addListener(SocketListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isConnect() {
        return connected;
    }

    /** Connects, unless already connected or connecting. */
    public synchronized void start() {
        disconnected = false;
        open();
    }

    /** Connects now, unless already connected or connecting, with a fresh count of retries. */
    public synchronized void reconnect() {
        reconnectCount = 0;
        start();
    }

    public synchronized void disConnect() {
        disconnected = true;
        cancelPendingReconnect();
        WebSocket ws = webSocket;
        if (ws == null) {
            return;
        }
        webSocket = null;
        if (connected) {
            connected = false;
            ws.close(1000, null);
            mainHandler.post(() -> {
                for (SocketListener l : listeners) {
                    l.onDisconnect();
                }
            });
        } else {
            ws.cancel();
        }
    }

    public void send(String text) {
        int errorCode;
        synchronized (this) {
            if (text == null) {
                errorCode = ErrorResponse.ERROR_NULL_DATA;
            } else if (connected && webSocket.send(text)) {
                return;
            } else {
                errorCode = ErrorResponse.ERROR_NO_CONNECT;
            }
        }
        ErrorResponse error = new ErrorResponse(errorCode);
        mainHandler.post(() -> {
            for (SocketListener l : listeners) {
                l.onSendDataError(error);
            }
        });
    }

    /** The network came back (WebSocketHandler's receiver). */
    synchronized void onNetworkChanged() {
        if (setting.isReconnectWithNetworkChanged() && !disconnected && webSocket == null) {
            reconnect();
        }
    }

    private void open() {
        if (webSocket != null) {
            return;
        }
        cancelPendingReconnect();
        Request request;
        try {
            request = new Request.Builder().url(setting.getConnectUrl()).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            mainHandler.post(() -> {
                for (SocketListener l : listeners) {
                    l.onConnectFailed(e);
                }
            });
            return;
        }
        webSocket = client.newWebSocket(request, new OkHttpListener());
    }

    private void cancelPendingReconnect() {
        if (pendingReconnect != null) {
            pendingReconnect.cancel(false);
            pendingReconnect = null;
        }
    }

    /** The socket ws is gone (closed by the server or failed); cause is null for a close. */
    private void lost(WebSocket ws, Throwable cause) {
        boolean wasConnected;
        synchronized (this) {
            if (ws != webSocket) {
                return;   // 已被 disConnect 或新连接替换
            }
            webSocket = null;
            wasConnected = connected;
            connected = false;
            if (!disconnected && reconnectCount < setting.getReconnectFrequency()) {
                reconnectCount++;
                pendingReconnect = SCHEDULER.schedule(() -> {
                    synchronized (WebSocketManager.this) {
                        pendingReconnect = null;
                        if (!disconnected) {
                            open();
                        }
                    }
                }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        }
        Throwable failure = cause != null ? cause : new IOException("closed by the server");
        mainHandler.post(() -> {
            for (SocketListener l : listeners) {
                if (wasConnected) {
                    l.onDisconnect();
                } else {
                    l.onConnectFailed(failure);
                }
            }
        });
    }

    private final class OkHttpListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (WebSocketManager.this) {
                if (ws != webSocket) {
                    return;
                }
                connected = true;
                reconnectCount = 0;
            }
            mainHandler.post(() -> {
                for (SocketListener l : listeners) {
                    l.onConnected();
                }
            });
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (WebSocketManager.this) {
                if (ws != webSocket) {
                    return;
                }
            }
            mainHandler.post(() -> {
                for (SocketListener l : listeners) {
                    l.onMessage(text, text);
                }
            });
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(code, null);   // 回应服务端的关闭
            lost(ws, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            lost(ws, t);
        }
    }
}
