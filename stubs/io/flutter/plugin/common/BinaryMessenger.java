// Stand-in for the Flutter engine's messenger (a host program, not served): channels register their
// handler under the channel name; the host sends a method call to a channel by name and receives its
// answer, which may be given once only.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public synchronized void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            // no plug-in listens on this channel: the Dart side sees a MissingPluginException
            callback.notImplemented();
            return;
        }
        // The handler runs at once on the caller's thread with no byte encoding, while Flutter
        // hands the encoded call to the handler on the platform thread and returns the answer to
        // Dart asynchronously.
        handler.onMethodCall(call, new ReplyOnce(callback));
    }

    private static class ReplyOnce implements MethodChannel.Result {
        private final MethodChannel.Result callback;
        private boolean done;

        ReplyOnce(MethodChannel.Result callback) {
            this.callback = callback;
        }

        private synchronized void submit() {
            if (done) {
                throw new IllegalStateException("Reply already submitted");
            }
            done = true;
        }

        @Override
        public void success(Object result) {
            submit();
            callback.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            submit();
            callback.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            submit();
            callback.notImplemented();
        }
    }
}
