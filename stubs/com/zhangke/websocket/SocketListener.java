// Stand-in for com.zhangke.websocket.SocketListener (the websocket library, not served by any
// registry): what a WebSocketManager tells its listeners, on the main thread.
package com.zhangke.websocket;

import com.zhangke.websocket.response.ErrorResponse;

public interface SocketListener {
    void onConnected();

    void onConnectFailed(Throwable e);

    void onDisconnect();

    /** A text message; data is the message itself. */
    <T> void onMessage(String message, T data);

    void onSendDataError(ErrorResponse errorResponse);
}
