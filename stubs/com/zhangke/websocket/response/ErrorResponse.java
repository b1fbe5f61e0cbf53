// Stand-in for com.zhangke.websocket.response.ErrorResponse (the websocket library, not served by
// any registry): why a message could not be sent.
package com.zhangke.websocket.response;

public class ErrorResponse {
    /** Not sent: the socket is not open (closed, closing or still connecting). */
    public static final int ERROR_NO_CONNECT = 0;
    /** Not sent: nothing to send (null). */
    public static final int ERROR_NULL_DATA = 1;

    private final int errorCode;

    public ErrorResponse(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
