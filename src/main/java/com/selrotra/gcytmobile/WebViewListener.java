/*
 * Reaches into the Flutter webview plugin by reflection to get its map of live platform objects,
 * then lets callers set the text zoom on every WebView in that map. addListener must run first,
 * after the plugin is registered with the engine. If any field lookup fails, the error is logged
 * and the map stays null.
 */
package com.selrotra.gcytmobile;

import android.util.Log;
import android.webkit.WebView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;

import java.lang.reflect.Field;
import java.util.Map;

public class WebViewListener {
    Map strongInstances;

    public void addListener(FlutterEngine flutterEngine) {
        try {
            WebViewFlutterPlugin webViewFlutterPlugin = (WebViewFlutterPlugin) flutterEngine.getPlugins().get(WebViewFlutterPlugin.class);
            Field webViewHostApi = webViewFlutterPlugin.getClass().getDeclaredField("webViewHostApi");
            webViewHostApi.setAccessible(true);
            Object hostObj = webViewHostApi.get(webViewFlutterPlugin);
            Field instanceManager = hostObj.getClass().getDeclaredField("instanceManager");
            instanceManager.setAccessible(true);
            Object instanceManagerObj = instanceManager.get(hostObj);
            Field strongInstancesField = instanceManagerObj.getClass().getDeclaredField("strongInstances");
            strongInstancesField.setAccessible(true);
            // Field.get returns the plugin's own map rather than a copy, so WebViews the plugin
            // creates later are also reached.
            strongInstances = (Map) strongInstancesField.get(instanceManagerObj);
        } catch (NoSuchFieldException e) {
            Log.e("gcys", "1:" + e);
        } catch (IllegalAccessException e) {
            Log.e("gcys", "2:" + e);
        }
    }

    public void setTextZoom(int textZoom) {
        // Values that are not WebViews are skipped. textZoom is a percentage, so 100 means normal
        // size and 150 enlarges text by half.
        for (Object identifier : strongInstances.keySet()) {
            if (strongInstances.get(identifier) instanceof WebView) {
                ((WebView) strongInstances.get(identifier)).getSettings().setTextZoom(textZoom);
            }
        }
    }
}
