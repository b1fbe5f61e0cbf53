/*
 * Checks that a WebViewListener attached to an engine with addListener applies setTextZoom to
 * every WebView registered with that engine's WebViewFlutterPlugin. The result is read back from
 * each view's WebSettings.
 */
package com.selrotra.gcytmobile;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewListenerTest {

    @Test
    public void setTextZoomReachesEveryWebViewOfTheWebViewPlugin() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        WebViewFlutterPlugin webViews = new WebViewFlutterPlugin();
        engine.getPlugins().add(webViews);
        WebView first = new WebView(RuntimeEnvironment.getApplication());
        WebView second = new WebView(RuntimeEnvironment.getApplication());
        // Two views are registered, so the assertions show that the zoom reaches every view and
        // not just one.
        webViews.addWebView(first);
        webViews.addWebView(second);

        WebViewListener listener = new WebViewListener();
        listener.addListener(engine);
        listener.setTextZoom(150);

        assertEquals(150, first.getSettings().getTextZoom());
        assertEquals(150, second.getSettings().getTextZoom());
    }
}
