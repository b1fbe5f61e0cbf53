/*
 * Bridges a Flutter method channel named "bs_ruishu_sdk" to the RSUtils SDK and to Android
 * fingerprint authentication. onAttachedToEngine must run first, because it registers this handler
 * and stores the application context that later calls use. onMethodCall picks a branch by method
 * name, reads string arguments from the call's map, and passes them to the matching RSUtils method
 * with a callback that returns the SDK's reply as the channel result. The two biometric branches
 * instead prepare a cipher through CipherHelper and answer "1" or "0". The fingerprint path keeps
 * its cipher, cancellation signal and callback in fields across calls.
 */
package com.selrotra.gcytmobile;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.TextView;

import com.peltavio.ruizhengtong.util.RSUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import javax.crypto.Cipher;

import org.apache.commons.lang3.StringEscapeUtils;

public class BsRuishuSdkPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Application context captured at attach and null before it; used by the device UUID, SDK
     * initialisation and biometric branches.
     */
    private Context context;
    private Activity activity;
    private MethodChannel channel;
    /**
     * Callback of the most recent APP_Biometric_Start, replaced on each start.
     */
    private FingerprintManager.AuthenticationCallback mAuthenticationCallback;
    /**
     * Becomes true once the current fingerprint request has replied, so later callbacks for it are
     * ignored; each new start resets it to false.
     */
    private boolean isSelfCancelled;
    /**
     * Signal for the fingerprint request in progress; it is cancelled after the first answer so
     * the system stops listening.
     */
    private CancellationSignal mCancellationSignal;
    /**
     * Cipher shared by both biometric branches: APP_Biometric_Change replaces it on Android 6.0
     * and later, while APP_Biometric_Start creates one only when it is still null.
     */
    private Cipher mCipher;
    private TextView errorMsg;
    private FingerprintManager fingerprintManager;
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The name must match the channel used on the Dart side, or calls from Dart find no
        // handler.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "bs_ruishu_sdk");
        channel.setMethodCallHandler(this);
        context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Clears the handler so the engine stops routing calls here after detach; the channel
        // object stays in the field.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        if (call.method.equals("RS_GetDeviceUUID")) {
            // Answers immediately with the SDK's return value, while the other RSUtils branches
            // answer from a callback.
            result.success(RSUtils.RS_GetDeviceUUID(context));
        } else if (call.method.equals("RS_Initialize")) {
            // Arguments arrive as a string map; a key missing from the map yields null, which is
            // passed on to RSUtils unchanged.
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            String appId = argument.get("appId");
            String businessNO = argument.get("businessNO");
            String token = argument.get("token");
            String urlType = argument.get("urlType");
            String appType =  argument.get("appType");

            // Each reply is run through unescapeJava before it is returned, so Java escape
            // sequences such as backslash-n in the SDK's string become real characters. Every
            // callback branch except RS_CancelAuth does the same.
            RSUtils.RS_Initialize(context, appId, businessNO, token, urlType, appType,
                    reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_IsThereACertificate")) {
            RSUtils.RS_IsThereACertificate(reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_CertificateDownload")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            String pin = argument.get("pin");
            // The PIN goes to the SDK exactly as received; nothing is checked here.
            RSUtils.RS_CertificateDownload(pin, reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_VerifyCertificatePin")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            String pin = argument.get("pin");
            RSUtils.RS_VerifyCertificatePin(pin, reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_ScanningOperation")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            String actions = argument.get("actions");
            String authIdent = argument.get("authIdent");
            String keySn = argument.get("keySn");
            String signSn = argument.get("signSn");
            String type = argument.get("type");
            String caType =  argument.get("caType");

            // RSUtils takes these six values by position, so reordering them changes which value
            // the SDK sees.
            RSUtils.RS_ScanningOperation(actions, authIdent, keySn, signSn, type, caType,
                    reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_GetCertList")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            String actions = argument.get("actions");
            String authIdent = argument.get("authIdent");

            RSUtils.RS_GetCertList(actions, authIdent, reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_GetStampList")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            String actions = argument.get("actions");
            String authIdent = argument.get("authIdent");
            // The map key is "USSCode" with this exact capitalisation, unlike the camelCase keys
            // elsewhere.
            String USSCode = argument.get("USSCode");

            RSUtils.RS_GetStampList(actions, authIdent, USSCode, reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_ReceiveSignResult")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            String message = argument.get("message");

            RSUtils.RS_ReceiveSignResult(message, reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_GetCompanyCertinfo")) {

            // Takes no arguments; call.arguments is not read.
            RSUtils.RS_GetCompanyCertinfo(reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_GetSeallist")) {

            RSUtils.RS_GetSeallist(reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_Logout")) {

            RSUtils.RS_Logout(reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_IsDownCertificate")) {

            RSUtils.RS_IsDownCertificate(reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_RestPin")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            String pin = argument.get("pin");

            RSUtils.RS_RestPin(pin, reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_IsExistCert")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            String project = argument.get("project");
            String area = argument.get("area");
            String caOrg =  argument.get("caOrg");

            RSUtils.RS_IsExistCert(project, area, caOrg, reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_SignDataByP7Detach")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            String keySn = argument.get("keySn");
            String dealData = argument.get("dealData");

            RSUtils.RS_SignDataByP7Detach(keySn, dealData, reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_VerifyP7Detach")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            String msg = argument.get("msg");
            String signMsg = argument.get("signMsg");

            RSUtils.RS_VerifyP7Detach(msg, signMsg, reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_VerifyCertificatePinAndRestPin")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            // Dart sends "oldPin" and "newPin"; the old PIN is passed first.
            String old_pin = argument.get("oldPin");
            String new_pin = argument.get("newPin");

            RSUtils.RS_VerifyCertificatePinAndRestPin(old_pin, new_pin,
                    reply -> result.success(StringEscapeUtils.unescapeJava(reply)));
        } else if (call.method.equals("RS_CancelAuth")) {
            // the callback may fire more than once; reply only the first time
            final boolean[] resultSent = {false};

            // The one-element array lets the lambda change the flag, because captured locals must
            // be effectively final. Unlike the other SDK branches, this reply is returned without
            // unescaping.
            RSUtils.RS_CancelAuth(reply -> {
                if (resultSent[0]) return;
                resultSent[0] = true;
                result.success(reply);
            });
        } else if (call.method.equals("APP_Biometric_Change")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            Log.d("APP_Biometric_Change","APP_Biometric_Change: ");
    // On Android 6.0 and later, a new cipher replaces the stored one and createKey(context, false)
    // runs before the cipher is initialised.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0 以上
                mCipher = CipherHelper.getInstance().createCipher();
                CipherHelper.getInstance().createKey(context,false);
    }
    // Replies "1" when the cipher initialises, after calling createKey(context, true); otherwise
    // replies "0".
    if (CipherHelper.getInstance().initCipher(mCipher)) {
        CipherHelper.getInstance().createKey(context,true);
        result.success("1");
    } else {
   result.success("0");
    }

        } else if (call.method.equals("APP_Biometric_Start")) {
            HashMap<String, String> argument = (HashMap<String, String>) call.arguments;
            Log.d("APP_Biometric_Start","APP_Biometric_Start: ");
            // Answers once: "1" authenticated; "0" below Android 6.0, when the key was invalidated by a
            // newly enrolled fingerprint, or when authentication fails or errors. A missing key is
            // created first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                result.success("0");
                return;
            }
            // A cipher left by an earlier call, including one set by APP_Biometric_Change, is
            // reused.
            if (mCipher == null) {
                mCipher = CipherHelper.getInstance().createCipher();
            }
            CipherHelper.getInstance().createKey(context, false);
            if (!CipherHelper.getInstance().initCipher(mCipher)) {
                result.success("0");
                return;
            }
            // The class-based getSystemService needs API 23, which the version check above
            // guarantees.
            fingerprintManager = context.getSystemService(FingerprintManager.class);
            // Reset before the new callback exists, so an earlier request's answered state cannot
            // suppress this reply.
            isSelfCancelled = false;
            mCancellationSignal = new CancellationSignal();
            mAuthenticationCallback = new FingerprintManager.AuthenticationCallback() {
                // The first outcome sets the flag, cancels the signal so the sensor stops, and
                // sends the result; any later call returns early.
                private void answer(String outcome) {
                    if (isSelfCancelled) return;
                    isSelfCancelled = true;
                    mCancellationSignal.cancel();
                    result.success(outcome);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
                    answer("1");
                }

                @Override
                public void onAuthenticationFailed() {
                    answer("0");
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    answer("0");
                }
            };
            // Wraps the initialised cipher in a CryptoObject so authentication is bound to it. The
            // call returns at once, and the reply comes later from the callback.
            fingerprintManager.authenticate(new FingerprintManager.CryptoObject(mCipher), mCancellationSignal, 0, mAuthenticationCallback, null);
        }
        else {
            // Any method name not matched above gets notImplemented, which Dart receives as a
            // not-implemented error.
            result.notImplemented();
        }
    }

}
