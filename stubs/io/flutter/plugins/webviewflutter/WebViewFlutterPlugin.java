// Stand-in for the webview_flutter plug-in (part of the Flutter host, not served): it keeps the
// WebViews it creates in webViewHostApi.instanceManager.strongInstances, identifier -> WebView.
package io.flutter.plugins.webviewflutter;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewFlutterPlugin {
    private final WebViewHostApiImpl webViewHostApi = new WebViewHostApiImpl();

    public long addWebView(WebView webView) {
        Map<Long, Object> instances = webViewHostApi.instanceManager.strongInstances;
        long identifier = instances.size();
        instances.put(identifier, webView);
        return identifier;
    }

    static class WebViewHostApiImpl {
        private final InstanceManager instanceManager = new InstanceManager();
    }

    static class InstanceManager {
        private final Map<Long, Object> strongInstances = new HashMap<>();
    }
}
