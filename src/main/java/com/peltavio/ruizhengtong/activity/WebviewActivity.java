/*
 * Hosts a full-screen web page whose address comes from the webUrl intent extra, and bridges that
 * page to native code. The WebView client keeps same-host links inside the view and hands payment
 * schemes, mail, phone and other hosts to outside apps. Permission requests are granted only to
 * the page's own host. Pages call JsCallJava on the object exposed as android, which rebroadcasts
 * scan actions, starts the websocket service for a connection check, or pushes a stamp request
 * back into the page. The service's IsConnect broadcast returns through the registered receiver as
 * an appCheckCallback call, and cookies are cleared on creation, on each exit path and in
 * onDestroy.
 */
package com.peltavio.ruizhengtong.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.peltavio.ruizhengtong.Info.JsCallJavaInfo;
import com.peltavio.ruizhengtong.Info.QRcodeInfo;
import com.peltavio.ruizhengtong.R;
import com.peltavio.ruizhengtong.util.LogUtils;
import com.peltavio.ruizhengtong.webSocket.JWebSocketClientService;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存设置
 * 盖章
 * 发送广播
 */
public class WebviewActivity extends Activity {
    /**
     * Assigned in onCreate before any client, bridge or receiver can touch it.
     */
    WebView mWebView;
    View viewTop;
    /**
     * ARGB color applied to the status bar in onCreate on Lollipop and later.
     */
    public static final int STATUS = 0xff1070ff;
    private CookieManager cookieManager;

    /**
     * Filled from the keysn extra; every use re-reads it from the intent, so it always reflects
     * the current extra.
     */
    private String keysn;
    /**
     * Last payment URL that was loaded with the extra Referer header; starts empty.
     */
    String referer = "";


    private WebViewClient webViewClient = new WebViewClient() {

        // Returning true tells the view the URL was handled here. Every non-null URL returns true,
        // so same-host pages are loaded through mWebView.loadUrl rather than by the view's default
        // navigation.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.getInstance().i("httpResult", "shouldOverrideUrlLoading==" + url);

            if (url == null) {
                return false;
            }
            // This check runs before the scheme check, so such payment URLs are reloaded inside
            // the view with a Referer header added and never leave the app.
            if (url.contains("https://wx.tenpay.com")) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "http://pay-referer.example");
                view.loadUrl(url, extraHeaders);
                referer = url;
                return true;
            }
            try {
                // Example: with webUrl on host a.example, a link to b.example fails isOwnSite and
                // opens in an outside app, while a.example/x falls through to the in-view load
                // below.
                if (url.startsWith("weixin://") //微信
                        || url.startsWith("alipays://") //支付宝
                        || url.startsWith("mailto:") //邮箱
                        || url.startsWith("tel:")//电话
                        || !isOwnSite(Uri.parse(url))//其他站点交给浏览器，不在本页打开
                ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                // Any failure here, such as no app being able to handle the intent, drops the URL
                // instead of loading it in the view.
                return true;
            }

            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.getInstance().i("httpResult", "onPageFinished==" + url);

        }
    };

    private Dialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        setContentView(R.layout.activity_webview);
        setDarkMode(WebviewActivity.this);


        viewTop = findViewById(R.id.view_top);
        // The top spacer is sized to the status bar height so the page starts below the bar; top
        // is 0 if the dimension is not found.
        int top = getStatusBarHeight(this);

        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) viewTop.getLayoutParams();
        topLayoutParams.height = top;
        viewTop.setLayoutParams(topLayoutParams);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//防止系统栏隐藏时内容区域大小发生变化
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//取消半透明色透明状态栏
            window.setStatusBarColor(STATUS);
        }

        mWebView = findViewById(R.id.mWebView);
        // Base settings are applied first; the lines further down set a few of the same flags
        // again, which changes nothing.
        webSetting();
        mWebView.setWebViewClient(webViewClient);
        try {
            //清除cookie即可彻底清除缓存
            cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = getIntent().getStringExtra("webUrl");

        // CookieSyncManager is created explicitly only before Lollipop, ahead of the sync call
        // below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }

        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);//设置是否接收和发送cookie
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);  //设置图像加载。

        mWebView.setWebChromeClient(new WebChromeClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                //只给本页所在站点授权
                if (isOwnSite(request.getOrigin())) {
                    // Every requested resource is granted at once. The host comparison ignores
                    // scheme and port, so an http and an https origin on the same host both
                    // qualify.
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result); //必须要有这句，去掉之后不显示js弹窗
            }
        });
        mWebView.loadUrl(url);
        // Exposes JsInteration to page scripts under the name android, so a page calls
        // android.JsCallJava(text).
        mWebView.addJavascriptInterface(new JsInteration(), "android");

        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        // The receiver checks this same action string again before acting.
        filter.addAction("com.peltavio.ruizhengtongapp.IsConnect");
        registerReceiver(mReceiver, filter);


        // Stored for later use; the bridge and click handlers read it from the intent again
        // anyway.
        keysn = getIntent().getStringExtra("keysn");
    }


    /**
     * Passes false to both reflection helpers and, on M and later, sets only LAYOUT_STABLE.
     * Leaving out LIGHT_STATUS_BAR makes the status bar icons draw light.
     */
    public static void setDarkMode(Activity activity) {
        setMIUIStatusBarDarkIcon(activity, false);
        setMeizuStatusBarDarkIcon(activity, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Opposite of setDarkMode: it asks for dark icons and, on M and later, adds LIGHT_STATUS_BAR.
     * Unlike setDarkMode, the second helper runs only on M and later.
     */
    public static void setLightMode(Activity activity) {
        setMIUIStatusBarDarkIcon(activity, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setMeizuStatusBarDarkIcon(activity, true);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * Finds a device-specific window flag by reflection and calls setExtraFlags(value, mask) with
     * that flag as the mask, so true sets the bit and false clears it. Returns false whenever the
     * class, field or method is absent.
     */
    private static boolean setMIUIStatusBarDarkIcon(Activity activity, boolean darkIcon) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The flag field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkIcon ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Reads a static flag bit and an int field held in the window attributes, sets or clears that
     * bit, and writes the attributes back. Returns false if either field does not exist.
     */
    private static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean darkIcon) {
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // null is accepted because the flag field is static.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkIcon) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Changing lp alone is not enough; setAttributes makes the window apply the new bits.
            activity.getWindow().setAttributes(lp);
            result = true;
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Caching is always bypassed, so each load goes to the network. Together with the cookie
     * clearing, nothing from an earlier session is reused.
     */
    private void webSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 是否支持JavaScript 设置支持与否
        webSettings.setDatabaseEnabled(false); // 是否设置数据库存储API;
        webSettings.setDomStorageEnabled(true);//对HTML5的本地存储进行编码设置
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//优先加载可视页面，然后加载其他的
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setSavePassword(false);// 是否保存表单数据
        webSettings.setAllowFileAccess(false);// 是否允许文件访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, an HTTPS page is not allowed to load HTTP sub-resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //当Html页面加宽度过宽时，让Html页面的宽度缩放至WebView宽度
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }


    // 广播接收者
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turns the websocket result into a call to the page's appCheckCallback, with JSON
            // code 0 on success or 1 on failure and action repairWebsocket. A missing extra counts
            // as failure.
            if ("com.peltavio.ruizhengtongapp.IsConnect".equals(intent.getAction())) {
                boolean isConnect = intent.getBooleanExtra("isConnect", false);

                StringBuffer methodBuffer = new StringBuffer();
                methodBuffer.append("javascript:");
                methodBuffer.append("appCheckCallback('");
                if (isConnect) {
                    methodBuffer.append(returnResultJSON(0, "修复成功", "repairWebsocket"));
                } else {
                    methodBuffer.append(returnResultJSON(1, "修复失败", "repairWebsocket"));
                }
                methodBuffer.append("')");

                // A javascript: URL runs the script in the current page. The receiver runs on the
                // main thread, so mWebView can be used directly here.
                mWebView.loadUrl(methodBuffer.toString());

            }
        }
    };


    /**
     * 定义JS需要调用的方法
     * 被JS调用的方法必须加入@JavascriptInterface注解
     */
    public class JsInteration {
        /**
         * Runs on a WebView background thread, not the UI thread, which is why the isLoadComplete
         * branch posts to runOnUiThread before it touches mWebView.
         */
        @JavascriptInterface
        public String JsCallJava(String jsonStr) {
            LogUtils.getInstance().i("httpResult", "JsCallJava=" + jsonStr);

            // Text wrapped in braces or brackets is read as a scan payload. If it has a non-empty
            // action, the raw JSON is broadcast as scanningOperation and the method returns at
            // once; otherwise the text falls through to the switch, where no case matches.
            if (isJson(jsonStr)) {
                QRcodeInfo qrcodeInfo = new Gson().fromJson(jsonStr, QRcodeInfo.class);
                if (!TextUtils.isEmpty(qrcodeInfo.getAction())) {
                    Intent intent = new Intent();
                    intent.setAction("scanningOperation");
                    intent.putExtra("content", jsonStr);
                    sendBroadcast(intent);
                    return "调用JsCallJava成功";
                }
            }
            // Plain command strings select the action. An unknown string does nothing but still
            // returns the success text.
            switch (jsonStr) {
                case "localNetCheck": {
                    StringBuffer methodBuffer = new StringBuffer();
                    methodBuffer.append("javascript:");
                    methodBuffer.append("appCheckCallback('");
                    //向 websocket 服务询问连接状态，其 IsConnect 广播转为 appCheckCallback
                    startService(new Intent(WebviewActivity.this, JWebSocketClientService.class).putExtra("isConnect", true));
                    break;
                }
                // Clears cookies and closes the page; onDestroy clears them again.
                case "webViewGoBack":
                    CookieSyncManager.createInstance(getApplicationContext());
                    CookieManager.getInstance().removeAllCookie();
                    finish();
                    break;
                // Broadcasts contactService for a listener elsewhere in the app, then closes this
                // page.
                case "contactService": {
                    Intent intent = new Intent();
                    intent.setAction("contactService");
                    sendBroadcast(intent);
                    finish();
                    break;
                }
                // Sent by the page once it has loaded. The reply calls the page's stampByYun with
                // JSON holding keySn and the password string resource. A null keysn leaves keySn
                // out of the JSON, because JSONObject.put with a null value removes the key.
                case "isLoadComplete": {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            keysn = getIntent().getStringExtra("keysn");

                            StringBuffer methodBuffer = new StringBuffer();
                            methodBuffer.append("javascript:");
                            methodBuffer.append("stampByYun('");

                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("keySn", keysn);
                                obj.put("password", getString(R.string.stamp_password));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            methodBuffer.append(obj.toString());
                            methodBuffer.append("')");

                            mWebView.loadUrl(methodBuffer.toString());

                        }
                    });
                    break;
                }
            }

            return "调用JsCallJava成功";
        }
    }

    /**
     * 是否本页（webUrl）所在站点
     */
    private boolean isOwnSite(Uri uri) {
        // Compares hosts only, case-sensitively; scheme, port and path are ignored. Two URIs with
        // no host count as equal.
        return TextUtils.equals(uri.getHost(), Uri.parse(getIntent().getStringExtra("webUrl")).getHost());
    }

    public void onViewJSClicked(View view) {
        keysn = getIntent().getStringExtra("keysn");
        // keysn is placed inside single quotes; if the extra is missing, the page receives the
        // text null.
        mWebView.loadUrl("javascript:stampByKeySn('" + keysn + "')");

    }


    /**
     * Looks up the platform dimension status_bar_height by name. Returns 0 when it is absent,
     * which leaves the top spacer collapsed.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = 0;
        resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 封装JS返回的消息的JSON
     *
     * @param code   状态码
     * @param msg    状态信息
     * @param action 方法名
     * @return
     */
    public static String returnResultJSON(int code, String msg, String action) {
        // Serialized with Gson, so the JSON field names are the ones JsCallJavaInfo declares.
        JsCallJavaInfo info = new JsCallJavaInfo();
        info.setCode(code);
        info.setMessage(msg);
        info.setAction(action);
        String result = new Gson().toJson(info);
        LogUtils.getInstance().i("httpResult", "returnResultJSON=" + result);
        return result;
    }


    // 是否是json结构数据  
    public static boolean isJson(String content) {
        // Checks only the outer shape and never parses. A string passes if it starts with { and
        // ends with }, or starts with [ and ends with ]. Because . does not match line breaks,
        // input that contains a newline fails; for example {a} passes, while the same text with a
        // trailing newline does not.
        boolean isJsonObject = true;
        boolean isJsonArray = true;
        String jsonStr = "^\\{(.*?)\\}$";
        String jsonStrs = "^\\[(.*?)\\]$";

        Pattern patternJsonObject = Pattern.compile(jsonStr);
        isJsonObject = patternJsonObject.matcher(content).matches();

        Pattern patternJsonArray = Pattern.compile(jsonStrs);
        isJsonArray = patternJsonArray.matcher(content).matches();

        if (!isJsonObject && !isJsonArray) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Close handler with the same effect as the webViewGoBack command: clears cookies and
     * finishes.
     */
    public void onViewClicked(View view) {
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        finish();
    }


    static void doCheckUrl(String url) {
        String regex = "]*>"; // 截取网址
        Pattern pt = Pattern.compile(regex);
        Matcher mc = pt.matcher(url);
        // Each match is written both to standard output and to the log.
        while (mc.find()) {
            System.out.println("+" + url.substring(mc.start(), mc.end()));
            LogUtils.getInstance().i("httpResult", "doCheckUrl==" + url.substring(mc.start(), mc.end()));
        }

    }

    @Override
    protected void onDestroy() {
        // Cookies are cleared once more so none outlive the activity, and the receiver registered
        // in onCreate is released.
        super.onDestroy();
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        // 注销广播接收者
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

}
