// Stand-in for com.zhangke.websocket.SimpleListener (the websocket library, not served by any
// registry): a SocketListener that does nothing, for overriding only what is wanted.
package com.zhangke.websocket;

import com.zhangke.websocket.response.ErrorResponse;

public abstract class SimpleListener implements SocketListener {
    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectFailed(Throwable e) {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public <T> void onMessage(String message, T data) {
    }

    @Override
    public void onSendDataError(ErrorResponse errorResponse) {
    }
}
