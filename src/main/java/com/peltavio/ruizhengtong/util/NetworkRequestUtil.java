/*
 * Sends the app's backend operations as JSON POST requests and turns each reply into a small JSON
 * result string for a callback. Nearly every request method has the same shape. An RxJava
 * Observable builds a Gson envelope (a head with a BIZ service code plus system and unit ids, and
 * a body from RequestUtils), enqueues it on a fresh OkHttpClient and emits the raw reply text. An
 * Observer on the main thread then reads the reply's head code: most handlers map "0000" to result
 * 0, "0302" to a call to UnTokenTOLogin plus result 2, and other codes or transport errors to
 * result 1. The login and app-token replies are also written into SPUtils preferences, such as
 * userId and the personal certificate flags, which later steps read back. Methods without a
 * ReturnCallback parameter report through the static returnCallback, so it must be set before they
 * finish.
 */
package com.peltavio.ruizhengtong.util;

import android.content.Context;
import android.text.TextUtils;

import com.peltavio.ruizhengtong.Info.AddAuthorizationInfo;
import com.peltavio.ruizhengtong.Info.AppSignatureListDataInfo;
import com.peltavio.ruizhengtong.Info.AppSignatureListInfo;
import com.peltavio.ruizhengtong.Info.AppTokenDataInfo;
import com.peltavio.ruizhengtong.Info.AppTokenInfo;
import com.peltavio.ruizhengtong.Info.ApplyRequestInfo;
import com.peltavio.ruizhengtong.Info.AteinnerTokenInfo;
import com.peltavio.ruizhengtong.Info.AuthorizationActivationInfo;
import com.peltavio.ruizhengtong.Info.AuthorizedInfo;
import com.peltavio.ruizhengtong.Info.BiddingDocumentsInfo;
import com.peltavio.ruizhengtong.Info.BiddingFileEncryptionInfo;
import com.peltavio.ruizhengtong.Info.BusinessCardDataBean;
import com.peltavio.ruizhengtong.Info.BusinessCardInfo;
import com.peltavio.ruizhengtong.Info.DeleteAuthorizationInfo;
import com.peltavio.ruizhengtong.Info.DeleteCertificateInfo;
import com.peltavio.ruizhengtong.Info.DeleteInfo;
import com.peltavio.ruizhengtong.Info.DetachedVerify;
import com.peltavio.ruizhengtong.Info.DetailsListInfo;
import com.peltavio.ruizhengtong.Info.DownCertFailurelRecordInfo;
import com.peltavio.ruizhengtong.Info.EffectiveTimeDataInfo;
import com.peltavio.ruizhengtong.Info.EffectiveTimeInfo;
import com.peltavio.ruizhengtong.Info.FiveInfo;
import com.peltavio.ruizhengtong.Info.FourInfo;
import com.peltavio.ruizhengtong.Info.IsExistCertBean;
import com.peltavio.ruizhengtong.Info.IsNeedInfo;
import com.peltavio.ruizhengtong.Info.KeySNInfo;
import com.peltavio.ruizhengtong.Info.LoginInfo;
import com.peltavio.ruizhengtong.Info.LoginTokenInfo;
import com.peltavio.ruizhengtong.Info.Loginbean;
import com.peltavio.ruizhengtong.Info.MobileCertDataInfo;
import com.peltavio.ruizhengtong.Info.MobilePhoneSignBean;
import com.peltavio.ruizhengtong.Info.MobilePhoneSignInfo;
import com.peltavio.ruizhengtong.Info.ModificationAuthorizationInfo;
import com.peltavio.ruizhengtong.Info.NeedDownloadCertificate;
import com.peltavio.ruizhengtong.Info.OneInfo;
import com.peltavio.ruizhengtong.Info.PkiInfo;
import com.peltavio.ruizhengtong.Info.ProjectSealInfo;
import com.peltavio.ruizhengtong.Info.RecordInfo;
import com.peltavio.ruizhengtong.Info.RequestAddAuthorizationInfo;
import com.peltavio.ruizhengtong.Info.RequestAppSignatureListInfo;
import com.peltavio.ruizhengtong.Info.RequestAppToken;
import com.peltavio.ruizhengtong.Info.RequestApplyBean;
import com.peltavio.ruizhengtong.Info.RequestAteinnerSignInfo;
import com.peltavio.ruizhengtong.Info.RequestAteinnerTokenInfo;
import com.peltavio.ruizhengtong.Info.RequestAuthorizationActivationInfo;
import com.peltavio.ruizhengtong.Info.RequestAuthorizedInfo;
import com.peltavio.ruizhengtong.Info.RequestBiddingDocumentsInfo;
import com.peltavio.ruizhengtong.Info.RequestBiddingFileEncryptionInfo;
import com.peltavio.ruizhengtong.Info.RequestBusinCardBean;
import com.peltavio.ruizhengtong.Info.RequestDeleteAuthorizationInfo;
import com.peltavio.ruizhengtong.Info.RequestDeleteCertificateInfo;
import com.peltavio.ruizhengtong.Info.RequestDeleteInfo;
import com.peltavio.ruizhengtong.Info.RequestDetailsListInfo;
import com.peltavio.ruizhengtong.Info.RequestDownCertFailurelRecordInfo;
import com.peltavio.ruizhengtong.Info.RequestEffectiveTimeInfo;
import com.peltavio.ruizhengtong.Info.RequestExitBean;
import com.peltavio.ruizhengtong.Info.RequestKeySNInfo;
import com.peltavio.ruizhengtong.Info.RequestModificationAuthorizationInfo;
import com.peltavio.ruizhengtong.Info.RequestPkiInfo;
import com.peltavio.ruizhengtong.Info.RequestProjectSealInfo;
import com.peltavio.ruizhengtong.Info.RequestRecordInfo;
import com.peltavio.ruizhengtong.Info.RequestSealListBean;
import com.peltavio.ruizhengtong.Info.RequestSetMealInfo;
import com.peltavio.ruizhengtong.Info.RequestUSSCodeInfo;
import com.peltavio.ruizhengtong.Info.RequestWithdrawalChapterInfo;
import com.peltavio.ruizhengtong.Info.ReturnResultsInfo;
import com.peltavio.ruizhengtong.Info.SealListInfo;
import com.peltavio.ruizhengtong.Info.SealSuccessInfo;
import com.peltavio.ruizhengtong.Info.SetMealInfo;
import com.peltavio.ruizhengtong.Info.SigTokenInfo;
import com.peltavio.ruizhengtong.Info.SignatureListDataInfo;
import com.peltavio.ruizhengtong.Info.SixInfo;
import com.peltavio.ruizhengtong.Info.ThreeInfo;
import com.peltavio.ruizhengtong.Info.TwoInfo;
import com.peltavio.ruizhengtong.Info.USSCodeInfo;
import com.peltavio.ruizhengtong.Info.WithdrawalChapterInfo;
import com.peltavio.ruizhengtong.R;
import com.peltavio.ruizhengtong.app.service.LoginService;
import com.peltavio.ruizhengtong.app.service.MessageEvent;
import com.peltavio.ruizhengtong.interfaces.ReturnCallback;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class NetworkRequestUtil {

    //返回结果
    public static ReturnCallback returnCallback;

    /**
     * Stores the shared callback that both returnResults overloads read. Any request method with
     * its own ReturnCallback parameter shadows this field and never touches it. Within this class,
     * only these report here: requestEffectiveTime, requestDownLoadMobileCert, both requestRecord
     * overloads, requstAuthorizationActivation and the two certificate-delete requests. If the
     * field is still null when one of them reports, the call through getReturnCallback throws
     * NullPointerException on the main thread.
     */
    public static void setReturnCallback(ReturnCallback returnCallback) {
        NetworkRequestUtil.returnCallback = returnCallback;
    }

    /**
     * Returns whatever was last assigned. That is null until setReturnCallback, or a direct write
     * to the public field, has run.
     */
    public static ReturnCallback getReturnCallback() {
        return returnCallback;
    }

    //登录请求
    public static void requestLogin(final Context context, final String loginName, final String mobile, final String password,
                                    final String sim, final boolean modify, final ReturnCallback returnCallback) {
        // Nothing here runs until the subscribe call at the end of the method. subscribeOn moves
        // this block to a new thread, but the block only builds and enqueues the call, and OkHttp
        // later emits from its own callback thread. observeOn then delivers onNext and onError on
        // the main thread, where every preference write, EventBus post and callback call below
        // takes place.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // A new client is built for each call, with 60-second connect and read timeouts.
                // Every request method in this class builds its own client this way, so no client
                // instance is shared between calls.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                Loginbean body = new Loginbean();
                // Login is the only request whose head is built without the SDK version argument.
                // Its safety bean carries two empty strings, as in every other request head here.
                body.setHead(new Loginbean.HeadBean("BIZ.CLOGIN", PeltavioUtils.SYSID, PeltavioUtils.UNIT, new Loginbean.HeadBean.SafetyBean("", "")));
                // The body is built from loginName, mobile, password and sim by the RequestUtils
                // login builder. The stored token and device id that later requests send are not
                // part of it.
                body.setBody(RequestUtils.setLoginData(loginName, mobile, password, sim));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                // The Gson string becomes the POST body with a JSON media type. The reply is
                // expected in the same head and body envelope that LoginInfo reads.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                // Every request in this class except requestMultipleCertifcateInfo posts to this
                // same Url plus Person_url. The requests differ only in the head's service code
                // and in the body fields.
                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                // enqueue returns at once. Later, exactly one of onFailure or onResponse fires on
                // an OkHttp worker thread and feeds the emitter.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure goes to the observer's onError. There the caller
                        // receives result code 1 with the exception text.
                        emitter.onError(e);
                        LogUtils.getInstance().i("requestLogin.httpResult", "post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        // The full reply text is read and emitted whatever the HTTP status, so a
                        // non-2xx reply also reaches the Gson parsing in onNext. The emitter never
                        // calls onComplete, so the empty onComplete bodies in these observers do
                        // not run.
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("requestLogin.httpResult", "post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // The whole parse sits inside a try. Malformed JSON, a missing head or a null
                // field read below therefore becomes result 1 with the exception text instead of
                // escaping the observer. Only this method and getRequestAppToken guard their
                // parsing this way; both subscribe with plain subscribe, while every other request
                // relies on safeSubscribe.
                try {
                    Gson gson = new Gson();
                    LoginInfo loginInfo = gson.fromJson(s, LoginInfo.class);
                    // Only head code "0000" counts as success. Every other code, "0302" included,
                    // falls to the fixed failure message at the end. The later requests instead
                    // route "0302" through UnTokenTOLogin and report result 2.
                    if (loginInfo.getHead().getCode().equals("0000")) {
                        // The envelope's body field is parsed a second time, into the token data
                        // that every write below reads from.
                        LoginTokenInfo loginTokenInfo = gson.fromJson(loginInfo.getBody(), LoginTokenInfo.class);
                        //全局变量存取
                        if (!TextUtils.isEmpty(loginTokenInfo.getName())) {
                            SPUtils.put(context, "UserName", loginTokenInfo.getName()); //姓名
                        }
                        SPUtils.put(context, "companyName", loginTokenInfo.getCompanyName());//企业名称
                        SPUtils.put(context, "login", true);//登录状态
                        SPUtils.put(context, "ceo", loginTokenInfo.getCeo());
                        SPUtils.put(context, "email", loginTokenInfo.getEmail());//邮箱
                        SPUtils.put(context, "manageName", loginTokenInfo.getManageName());//管理员姓名
                        SPUtils.put(context, "ceoIdno", loginTokenInfo.getCeoIdno());
                        SPUtils.put(context, "companyCode", loginTokenInfo.getCompanyCode());
                        SPUtils.put(context, "cid", loginTokenInfo.getCid());
                        //审核状态
                        SPUtils.put(context, "acceptStatus", loginTokenInfo.getAcceptStatus());
                        // Checks whether a different account is signing in. With no stored userId,
                        // the new id is simply saved. With a stored id, a match sets deleteKey
                        // false and a mismatch sets deleteKey true and clears the pin. In both
                        // cases, if any of the three personal certificate flags is true, a
                        // deleteKey event is posted and the local personal certificate is deleted.
                        // Example: stored id u1, reply u1, personalCA true gives deleteKey false,
                        // one event and a deletion.
                        if (!TextUtils.isEmpty(SPUtils.get(context, "userId", "").toString())) {
                            if (SPUtils.get(context, "userId", "").toString().equals(loginTokenInfo.getUserId())) {
                                SPUtils.put(context, "deleteKey", false);
                                SPUtils.put(context, "userId", loginTokenInfo.getUserId());
                                if (SPUtils.get(context, "personalCA", false).equals(true) || SPUtils.get(context, "GDCApersonalCA", false).equals(true)
                                        || SPUtils.get(context, "FMpersonalCA", false).equals(true)) {
                                    EventBus.getDefault().post(new MessageEvent("deleteKey"), "deleteKey");
                                    //删除个人证书
                                    DownCertificateUtils.deleteCertificate(context);
                                }
                            } else {
                                // A different account: deleteKey becomes true and the saved pin is
                                // emptied, so no pin entered under the previous account survives
                                // into this session.
                                SPUtils.put(context, "deleteKey", true);
                                SPUtils.put(context, "userId", loginTokenInfo.getUserId());
                                SPUtils.put(context, "pin", ""); //清除获取授权登录pin
                                if (SPUtils.get(context, "personalCA", false).equals(true) || SPUtils.get(context, "GDCApersonalCA", false).equals(true)
                                        || SPUtils.get(context, "FMpersonalCA", false).equals(true)) {
                                    EventBus.getDefault().post(new MessageEvent("deleteKey"), "deleteKey");
                                    //删除个人证书
                                    DownCertificateUtils.deleteCertificate(context);
                                }
                            }
                        } else {
                            // With no userId stored yet, only the id is recorded. No deleteKey
                            // value is written and no certificate is touched.
                            SPUtils.put(context, "userId", loginTokenInfo.getUserId());
                        }
                        SPUtils.put(context, "mobilePhone", loginTokenInfo.getMobilePhone());//手机号
                        if (!TextUtils.isEmpty(loginTokenInfo.getIdCard())) {
                            SPUtils.put(context, "idcard", loginTokenInfo.getIdCard());//证件号码
                        }
                        SPUtils.put(context, "unToken", loginTokenInfo.getToken());//token
                        SPUtils.put(context, "type", loginTokenInfo.getType());
                        SPUtils.put(context, "authStatus", loginTokenInfo.getAuthStatus());
                        if (!TextUtils.isEmpty(loginTokenInfo.getIdType())) {
                            SPUtils.put(context, "idType", loginTokenInfo.getIdType());//证件类型
                        }
                        if (!TextUtils.isEmpty(loginTokenInfo.getWid())) {
                            SPUtils.put(context, "wid", loginTokenInfo.getWid());
                        }
                        if (!TextUtils.isEmpty(loginTokenInfo.getBeginTime())) {
                            SPUtils.put(context, "beginTime", loginTokenInfo.getBeginTime());
                        }
                        if (!TextUtils.isEmpty(loginTokenInfo.getEndtime())) {
                            SPUtils.put(context, "endTime", loginTokenInfo.getEndtime());
                        }
                        // actType is saved only when isAct is exactly "1". A null isAct throws
                        // here, and the catch reports result 1 even though every preference write
                        // above has already been made.
                        if (loginTokenInfo.getIsAct().equals("1")) {
                            SPUtils.put(context, "actType", loginTokenInfo.getActType());
                        }
                        // certMessage is stored only when certAllStauts is anything other than
                        // "0". A null status throws here, just as a null isAct does above.
                        if (!loginTokenInfo.getCertAllStauts().equals("0")) {
                            SPUtils.put(context, "certMessage", loginTokenInfo.getCertMessage());
                        }
                        SPUtils.put(context, "resume", true);//登录成功
                        SPUtils.put(context, "isact", loginTokenInfo.getIsAct());
                        // The two apply helpers are started only on this success path, after all
                        // the preference writes above. The click listener of each is then reset to
                        // null.
                        CFCAApplyHelper.start(context);//初始化CFCA参数
                        CFCAApplyHelper.setOnClickListener(null);
                        ZAApplyHelper.start(context);//初始化ZA参数
                        ZAApplyHelper.setOnClickListener(null);
                        // Result 0 carries a fixed message string and no data field. The server's
                        // head message is not passed on.
                        returnCallback.setReturnCallback(returnResultJSON(0, "\u767b\u5f55\u6210\u529f"));
                    } else {
                        // Result 1 with a fixed message for any head code other than "0000". The
                        // server's own message and code are dropped, so the caller cannot tell the
                        // failure reasons apart.
                        returnCallback.setReturnCallback(returnResultJSON(1, "\u767b\u5f55\u5931\u8d25"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
                }
                // The raw reply is logged only after the callback has already been invoked, on the
                // success, failure and exception paths alike.
                LogUtils.getInstance().i("requestLogin.httpResult", "onNext.result=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        // Subscribing starts the request. The method returns before any reply arrives, so callers
        // learn the outcome only through returnCallback.setReturnCallback.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //获取AppToken
    public static void getRequestAppToken(final Context context, final ReturnCallback returnCallback) {

        // Checks the saved session under service code BIZ.VERIFICATIONTOKEN. The body carries only
        // the stored token and device id, so a token must have been saved before this is called.
        final Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestAppToken body = new RequestAppToken();
                // Unlike the login head, this head includes the SDK version. Every later request
                // passes it too.
                body.setHead(new RequestAppToken.HeadBean("BIZ.VERIFICATIONTOKEN", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestAppToken.HeadBean.SafetyBean("", "")));
                body.setBody(RequestUtils.setDataAppToken(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context)));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "getRequestAppToken.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        // Handled as in login: the text is emitted whatever the HTTP status and
                        // parsed on the main thread.
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "getRequestAppToken.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // Guarded by try for the same reason as login. An exception anywhere below, even
                // after many preferences have been written, reports result 1 with the exception
                // text and leaves those writes in place.
                try {
                    Gson gson = new Gson();
                    AppTokenInfo appTokenInfo = gson.fromJson(s, AppTokenInfo.class);
                    if (appTokenInfo.getHead().getCode().equals("0000")) {
                        // On "0000" the body string is parsed again into the token data. The login
                        // flag is set true before any field of that data is read.
                        AppTokenDataInfo appTokenDataInfo = gson.fromJson(appTokenInfo.getBody(), AppTokenDataInfo.class);
                        //全局变量存取
                        SPUtils.put(context, "login", true);
                        SPUtils.put(context, "cid", appTokenDataInfo.getCid());
                        SPUtils.put(context, "acceptStatus", appTokenDataInfo.getAcceptStatus());//审核状态
                        // From here on, most fields are written only when non-empty, so a reply
                        // that omits one keeps the value saved by an earlier login. The writes of
                        // cid, acceptStatus, existCert, isFirst, isAudit, isact and modify are
                        // unconditional.
                        if (!TextUtils.isEmpty(appTokenDataInfo.getAcceptMsg())) {
                            SPUtils.put(context, "acceptMsg", appTokenDataInfo.getAcceptMsg());
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getMsgAlert())) {
                            SPUtils.put(context, "msgAlert", appTokenDataInfo.getMsgAlert());
                        }
                        SPUtils.put(context, "existCert", appTokenDataInfo.getExistCert());
                        if (!TextUtils.isEmpty(appTokenDataInfo.getCompanyName())) {
                            SPUtils.put(context, "companyName", appTokenDataInfo.getCompanyName());//企业名称
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getAuthStatus())) {
                            SPUtils.put(context, "authStatus", appTokenDataInfo.getAuthStatus());
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getCeo())) {
                            SPUtils.put(context, "ceo", appTokenDataInfo.getCeo());
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getCeoIdno())) {
                            SPUtils.put(context, "ceoIdno", appTokenDataInfo.getCeoIdno());
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getCompanyCode())) {
                            SPUtils.put(context, "companyCode", appTokenDataInfo.getCompanyCode());
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getEmail())) {
                            SPUtils.put(context, "email", appTokenDataInfo.getEmail());//邮箱
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getIdType())) {
                            SPUtils.put(context, "idType", appTokenDataInfo.getIdType());//证件类型
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getIdCard())) {
                            SPUtils.put(context, "idcard", appTokenDataInfo.getIdCard());//证件号码
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getName())) {
                            SPUtils.put(context, "UserName", appTokenDataInfo.getName()); //姓名
                        }
                        /**
                         * 判断是否需要删除本地证书
                         */
                        boolean deleteCert = false;//标记证书是否删除
                        // Decides whether the local personal certificate must go; deleteCert
                        // gathers that need across the branches below. It applies the same account
                        // check as login, but the deletion itself is deferred to the end of the
                        // success branch rather than done inline.
                        if (!TextUtils.isEmpty(SPUtils.get(context, "userId", "").toString())) {
                            if (SPUtils.get(context, "userId", "").toString().equals(appTokenDataInfo.getUserId())) {
                                SPUtils.put(context, "deleteKey", false);
                                SPUtils.put(context, "userId", appTokenDataInfo.getUserId());
                                if (SPUtils.get(context, "personalCA", false).equals(true) || SPUtils.get(context, "GDCApersonalCA", false).equals(true)
                                        || SPUtils.get(context, "FMpersonalCA", false).equals(true)) {
                                    EventBus.getDefault().post(new MessageEvent("deleteKey"), "deleteKey");
                                    deleteCert = true;
                                }
                            } else {
                                SPUtils.put(context, "deleteKey", true);
                                SPUtils.put(context, "userId", appTokenDataInfo.getUserId());
                                // A different account empties the saved pin, as login does, and
                                // sets deleteKey true before the certificate flags are checked.
                                SPUtils.put(context, "pin", ""); //清除获取授权登录pin
                                if (SPUtils.get(context, "personalCA", false).equals(true) || SPUtils.get(context, "GDCApersonalCA", false).equals(true)
                                        || SPUtils.get(context, "FMpersonalCA", false).equals(true)) {
                                    EventBus.getDefault().post(new MessageEvent("deleteKey"), "deleteKey");
                                    deleteCert = true;
                                }
                            }
                        } else {
                            SPUtils.put(context, "userId", appTokenDataInfo.getUserId());
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getType())) {
                            SPUtils.put(context, "type", appTokenDataInfo.getType());
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getManageName())) {
                            SPUtils.put(context, "manageName", appTokenDataInfo.getManageName());//管理员姓名
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getCertAllStauts())) {
                            SPUtils.put(context, "certAllStauts", appTokenDataInfo.getCertAllStauts());
                        }
                        if (!TextUtils.isEmpty(appTokenDataInfo.getReview())) {
                            SPUtils.put(context, "review", appTokenDataInfo.getReview());
                        }
                        // The acceptStatus event is posted on every successful reply, whether or
                        // not the value changed.
                        EventBus.getDefault().post(new MessageEvent("acceptStatus"), "acceptStatus");
                        // isBlock is saved and announced only when the reply carries a non-empty
                        // value, so an earlier block flag stays saved until the server sends a new
                        // one.
                        if (!TextUtils.isEmpty(appTokenDataInfo.getIsBlock())) {
                            SPUtils.put(context, "isBlock", appTokenDataInfo.getIsBlock());//是否被拉黑
                            EventBus.getDefault().post(new MessageEvent("isBlock"), "isBlock");
                        }
                        // whiteListState is reset to false on every success and set true only when
                        // isFirst is exactly "2". Example: isFirst "2" gives true; "1", an empty
                        // value or null gives false. isFirst itself is stored as received.
                        SPUtils.put(context, "isFirst", appTokenDataInfo.getIsFirst());
                        SPUtils.put(context, "whiteListState", false);//是否为白名单用户
                        if (!TextUtils.isEmpty(appTokenDataInfo.getIsFirst()) && appTokenDataInfo.getIsFirst().equals("2")) {
                            SPUtils.put(context, "whiteListState", true);//是否为白名单用户
                        }
                        SPUtils.put(context, "isAudit", appTokenDataInfo.getAudit());//是否需要审核
                        SPUtils.put(context, "isact", appTokenDataInfo.getIsAct());
                        // isAct "1" takes the first branch, where the result's data field is
                        // always "true", whatever modify says. A null isAct throws here and ends
                        // as result 1 through the catch.
                        if (appTokenDataInfo.getIsAct().equals("1")) {
                            if (!TextUtils.isEmpty(appTokenDataInfo.getWid())) {
                                SPUtils.put(context, "wid", appTokenDataInfo.getWid());
                            }
                            if (!TextUtils.isEmpty(appTokenDataInfo.getActType())) {
                                SPUtils.put(context, "actType", appTokenDataInfo.getActType());
                            }
                            // isDownCert starts false. It becomes true only when modify is "1" and
                            // some personal certificate flag is set; in that case deleteKey is
                            // set, the event is posted and deletion is queued through deleteCert.
                            boolean isExist = false;
                            SPUtils.get(context, "personalCA", false).equals(false);
                            DownCertificateUtils.isDownCert = isExist;
                            // modify is stored as received, so an empty value overwrites a
                            // previous one here, unlike the fields guarded by isEmpty above.
                            SPUtils.put(context, "modify", appTokenDataInfo.getModify());//是否需要授权过户
                            if (!TextUtils.isEmpty(appTokenDataInfo.getModify()) && appTokenDataInfo.getModify().equals("1")) {
                                if (SPUtils.get(context, "personalCA", false).equals(true) || SPUtils.get(context, "GDCApersonalCA", false).equals(true)
                                        || SPUtils.get(context, "FMpersonalCA", false).equals(true)) {
                                    SPUtils.put(context, "deleteKey", true);
                                    EventBus.getDefault().post(new MessageEvent("deleteKey"), "deleteKey");
                                    isExist = true;
                                    DownCertificateUtils.isDownCert = isExist;
                                    deleteCert = true;
                                }
                            }
                            returnCallback.setReturnCallback(returnResultJSON(0, appTokenInfo.getHead().getMessage(), "true"));
                        } else {
                            // When isAct is not "1", isDownCert is set false and stays false even
                            // if the certificate is then deleted. The data field is "true" only
                            // when modify is "1" and a personal flag is set. Example: modify "1"
                            // with no personal flag gives "false"; modify "0" with personalCA set
                            // also gives "false".
                            boolean isExist = false;
                            DownCertificateUtils.isDownCert = isExist;
                            SPUtils.put(context, "modify", appTokenDataInfo.getModify());//是否需要授权过户
                            if (!TextUtils.isEmpty(appTokenDataInfo.getModify()) && appTokenDataInfo.getModify().equals("1")
                                    && (SPUtils.get(context, "personalCA", false).equals(true) || SPUtils.get(context, "GDCApersonalCA", false).equals(true)
                                    || SPUtils.get(context, "FMpersonalCA", false).equals(true))) {
                                SPUtils.put(context, "deleteKey", true);
                                EventBus.getDefault().post(new MessageEvent("deleteKey"), "deleteKey");
                                returnCallback.setReturnCallback(returnResultJSON(0, appTokenInfo.getHead().getMessage(), "true"));
                                deleteCert = true;
                            } else {
                                returnCallback.setReturnCallback(returnResultJSON(0, appTokenInfo.getHead().getMessage(), "false"));
                            }
                        }
                        // The certificate is deleted only after the callback above has reported
                        // success, so the callback runs while the local certificate still exists.
                        if (deleteCert) {
                            //删除个人证书
                            DownCertificateUtils.deleteCertificate(context);
                        }
                    } else if (appTokenInfo.getHead().getCode().equals("0302")) {
                        DownCertificateUtils.UnTokenTOLogin(context);
                        returnCallback.setReturnCallback(returnResultJSON(2, appTokenInfo.getHead().getMessage()));
                    } else {
                        // Any other head code becomes result 1 with the server's own message,
                        // unlike login, which uses a fixed text.
                        returnCallback.setReturnCallback(returnResultJSON(1, appTokenInfo.getHead().getMessage()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
                }
                LogUtils.getInstance().i("httpResult", "getRequestAppToken.onNext.result=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {

            }
        };

        // Plain subscribe, as in login. The try in onNext is what keeps parse failures from
        // leaving the observer.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //是否需要下载证书
    public static void requestApply(final Context context, final String userId, final ReturnCallback returnCallback) {

        // Asks, under BIZ.ISALLDOWNLOADCER, whether certificates must be downloaded for the given
        // user.
        final Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestApplyBean body = new RequestApplyBean();
                body.setHead(new RequestApplyBean.HeadBean("BIZ.ISALLDOWNLOADCER", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestExitBean.HeadBean.SafetyBean("", "")));
                // The body is the stored token and device id plus the userId given by the caller,
                // not the one saved in preferences.
                body.setBody(RequestUtils.setDataApply(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestApply.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestApply.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                // The reply is read with the app-token envelope class; only its head and its body
                // string are used.
                AppTokenInfo appTokenInfo = gson.fromJson(s, AppTokenInfo.class);
                // There is no try here. A parse failure thrown from onNext is caught by
                // safeSubscribe, which disposes the stream and passes the exception to onError, so
                // it ends as result 1 with the exception text.
                if (appTokenInfo.getHead().getCode().equals("0000")) {
                    ApplyRequestInfo applyRequestInfo = gson.fromJson(appTokenInfo.getBody(), ApplyRequestInfo.class);
                    // isDownCert "1" gives result 0 with the server message. Any other value gives
                    // result 4 with a fixed message; this is the only place in the class that uses
                    // code 4. A null isDownCert throws and ends as result 1 through safeSubscribe.
                    if (applyRequestInfo.getIsDownCert().equals("1")) {
                        //下载证书
                        returnCallback.setReturnCallback(returnResultJSON(0, appTokenInfo.getHead().getMessage()));
                    } else {
                        //当前无证书或者证书已失效
                        returnCallback.setReturnCallback(returnResultJSON(4, "\u5c1a\u65e0\u8bc1\u4e66\u6216\u8bc1\u4e66\u5df2\u8fc7\u671f"));
                    }
                } else if (appTokenInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, appTokenInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, appTokenInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestApply.onNext.result=" + s);
            }


            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {

            }
        };

        // safeSubscribe wraps the observer so that an exception thrown in onNext is delivered to
        // onError instead of escaping. Every request from here to the end of the class subscribes
        // this way.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //获取证书下载时间
    public static void requestEffectiveTime(final Context context, final String userId, final String personalCA
            , final String personalCASN, final String corporateCA, final String corporateCASN, final String password) {

        // Applies for mobile certificates under BIZ.APPLYMOBILECERT. There is no callback
        // parameter: failures go to the static callback through returnResults, and a success
        // reports nothing here. On success the parsed data and the password are handed to
        // DownCertificateUtils.downMultipleCertifcate, which takes over from there.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestEffectiveTimeInfo body = new RequestEffectiveTimeInfo();
                body.setHead(new RequestEffectiveTimeInfo.HeadBean("BIZ.APPLYMOBILECERT", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestEffectiveTimeInfo.HeadBean.SafetyBean("", "")));
                // When called from the pin overload below, personalCA and corporateCA carry "1" or
                // "0", and personalCASN may be a comma-separated list of serial numbers. All seven
                // values go into the body unchanged, a null corporateCASN included.
                body.setBody(RequestUtils.setDataEffectiveTime(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId, personalCA, personalCASN, corporateCA, corporateCASN));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestEffectiveTime.requestRecord.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestEffectiveTime.requestRecord.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                EffectiveTimeInfo effectiveTimeInfo = gson.fromJson(s, EffectiveTimeInfo.class);
                if (effectiveTimeInfo.getHead().getCode().equals("0000")) {
                    EffectiveTimeDataInfo effectiveTimeDataInfo = gson.fromJson(effectiveTimeInfo.getBody(), EffectiveTimeDataInfo.class);
                    // The whole parsed body goes to the download helper together with the
                    // password. The result of that download is reported by the helper, not by this
                    // observer.
                    DownCertificateUtils.downMultipleCertifcate(context, password, effectiveTimeDataInfo);
                } else if (effectiveTimeInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    // "0302" and any other failure code are reported through returnResults, so
                    // they reach the static callback rather than any per-call callback.
                    returnResults(2, effectiveTimeInfo.getHead().getMessage());
                } else {
                    returnResults(1, effectiveTimeInfo.getHead().getMessage());
                }
                LogUtils.getInstance().i("httpResult", "requestEffectiveTime.onNext.result==" + s);
            }


            @Override
            public void onError(Throwable e) {
                // Transport failures and parse exceptions caught by safeSubscribe both arrive here
                // and become result 1 with the exception text.
                returnResults(1, e.toString());
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //下载手机证书
    public static void requestDownLoadMobileCert(final Context context, final String csr, final String reqType
            , final String ext, final DownCertificateUtils.ReturnRcordCallback returnRcordCallback) {

        // Downloads the mobile certificate for a CSR under BIZ.DOWNLOADMOBILECERT. The request
        // reuses the envelope class of the certificate-time request. Success goes to
        // returnRcordCallback; failures go to the static callback through returnResults.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestEffectiveTimeInfo body = new RequestEffectiveTimeInfo();
                body.setHead(new RequestEffectiveTimeInfo.HeadBean("BIZ.DOWNLOADMOBILECERT", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestEffectiveTimeInfo.HeadBean.SafetyBean("", "")));
                // The body carries the stored token and device id, followed by csr, reqType and
                // ext exactly as the caller passed them.
                body.setBody(RequestUtils.setDataDownLoadMobileCert(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), csr, reqType, ext));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestEffectiveTime.requestRecord.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestEffectiveTime.requestRecord.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                EffectiveTimeInfo effectiveTimeInfo = gson.fromJson(s, EffectiveTimeInfo.class);
                if (effectiveTimeInfo.getHead().getCode().equals("0000")) {
                    // The reply body is parsed into mobile certificate data and handed to
                    // setDownLoadMobileCert. Nothing reaches the static callback on this path, so
                    // a success produces no JSON result.
                    MobileCertDataInfo mobileCertDataInfo = gson.fromJson(effectiveTimeInfo.getBody(), MobileCertDataInfo.class);
                    returnRcordCallback.setDownLoadMobileCert(mobileCertDataInfo);
                } else if (effectiveTimeInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    // Even with a record callback supplied, the "0302" and failure results go to
                    // the static callback, so both callbacks must be in place.
                    returnResults(2, effectiveTimeInfo.getHead().getMessage());
                } else {
                    returnResults(1, effectiveTimeInfo.getHead().getMessage());
                }
                LogUtils.getInstance().i("httpResult", "requestEffectiveTime.onNext.result==" + s);
            }


            @Override
            public void onError(Throwable e) {
                // A transport error or parse exception is reported only to the static callback;
                // the record callback is not told.
                returnResults(1, e.toString());
            }


            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //     获取证书信息的请求
    public static void requestRecord(final Context context, final String userId, final String ser_number
            , final String certificateType, final String keySn, final String username
            , final String start_time, final String end_time, final String status
            , final String accecptCode, final String images, final String type, final String caOrg, final HandleCertificateUtils.ReturnRcordCallback returnRcordCallback) {
        // Sends a certificate record under BIZ.SYNCERTTORZT. The twelve descriptive values are
        // sent together with the stored token and device id. Success goes to the
        // HandleCertificateUtils record callback, failures to the static callback.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestRecordInfo body = new RequestRecordInfo();
                body.setHead(new RequestRecordInfo.HeadBean("BIZ.SYNCERTTORZT", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestRecordInfo.HeadBean.SafetyBean("", "")));
                // The twelve values are passed to the builder in parameter order. Keep that order
                // if a field is added.
                body.setBody(RequestUtils.setDataRcord(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId, ser_number, certificateType,
                        keySn, username, start_time, end_time, status, accecptCode, images, type, caOrg));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestRecord.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestRecord.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                RecordInfo recordInfo = gson.fromJson(s, RecordInfo.class);
                // The certificate type of this call is written onto the parsed reply before the
                // head is checked, so setRcord always receives the type the request was made for.
                // A null reply throws here and ends as result 1 through safeSubscribe.
                recordInfo.setCertificateType(certificateType);
                if (recordInfo.getHead().getCode().equals("0000")) {
                    // Success hands the whole reply object, head included, to setRcord rather than
                    // just its body.
                    returnRcordCallback.setRcord(recordInfo);
                } else if (recordInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    // UnTokenTOLogin runs first, then result 2 goes to the static callback, not to
                    // the record callback.
                    returnResults(2, recordInfo.getHead().getMessage());
                } else {
                    returnResults(1, recordInfo.getHead().getMessage());
                }
                LogUtils.getInstance().i("httpResult", "requestRecord.onNext.result=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnResults(1, e.toString());
            }

            @Override
            public void onComplete() {
            }
        };

        // The outcome reaches only the record callback or the static callback, so this method
        // returns nothing.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //     获取证书信息的请求
    public static void requestRecord(final Context context, final String userId, final String ser_number
            , final String certificateType, final String keySn, final String username
            , final String start_time, final String end_time, final String status
            , final String accecptCode, final String images, final String type, final String caOrg, final DownCertificateUtils.ReturnRcordCallback returnRcordCallback) {
        // The same request and reply handling as the overload above. Only the record callback's
        // type differs, and the compiler picks the overload by the last argument's type, so a
        // change to either overload must be copied to the other.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestRecordInfo body = new RequestRecordInfo();
                body.setHead(new RequestRecordInfo.HeadBean("BIZ.SYNCERTTORZT", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestRecordInfo.HeadBean.SafetyBean("", "")));
                body.setBody(RequestUtils.setDataRcord(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId, ser_number, certificateType,
                        keySn, username, start_time, end_time, status, accecptCode, images, type, caOrg));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestRecord.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestRecord.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                RecordInfo recordInfo = gson.fromJson(s, RecordInfo.class);
                // The type is stamped onto the reply before the code check, as in the other
                // overload.
                recordInfo.setCertificateType(certificateType);
                if (recordInfo.getHead().getCode().equals("0000")) {
                    // The DownCertificateUtils record callback receives the whole reply object on
                    // success.
                    returnRcordCallback.setRcord(recordInfo);
                } else if (recordInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnResults(2, recordInfo.getHead().getMessage());
                } else {
                    returnResults(1, recordInfo.getHead().getMessage());
                }
                LogUtils.getInstance().i("httpResult", "requestRecord.onNext.result=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnResults(1, e.toString());
            }

            @Override
            public void onComplete() {
            }
        };

        // Subscribed with safeSubscribe, so a parse exception ends as result 1 on the static
        // callback.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //下载证书失败日志接口
    public static void uploadDownCertFailRecord(final String userId, final String equipment, final String model
            , final String versions, final String appName, final String appVersion, final String operationType) {
        // Reports a certificate download failure under BIZ.SAVEMOBILEERRORLOG. It takes no
        // Context, so no token or device id is read, and the body holds only the seven values
        // passed in.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestDownCertFailurelRecordInfo body = new RequestDownCertFailurelRecordInfo();
                body.setHead(new RequestDownCertFailurelRecordInfo.HeadBean("BIZ.SAVEMOBILEERRORLOG", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestDownCertFailurelRecordInfo.HeadBean.SafetyBean("", "")));
                // The seven values go to the builder in parameter order. The overload below adds
                // errorMsg as an eighth.
                body.setBody(RequestUtils.setDataToDownCertificateFailurelRecord(userId, equipment, model, versions, appName, appVersion, operationType));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "uploadDownCertFailRecord.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "uploadDownCertFailRecord.post.result=" + string);
                    }
                });
            }
        });


        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // The reply is parsed and logged, but no callback runs on success, on a failure
                // code or on a transport error. Callers get no signal either way.
                Gson gson = new Gson();
                DownCertFailurelRecordInfo downCertFailurelRecordInfo = gson.fromJson(s, DownCertFailurelRecordInfo.class);
                downCertFailurelRecordInfo.getHead().getCode().equals("0000");
                LogUtils.getInstance().i("httpResult", "uploadDownCertFailRecord.onNext.result=" + s);
            }

            // Transport errors are dropped here without logging by the observer; the onFailure
            // handler above has already logged them.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //下载证书失败日志接口
    public static void uploadDownCertFailRecord(final String userId, final String equipment, final String model
            , final String versions, final String appName, final String appVersion, final String operationType, final String errorMsg) {
        // Same as the overload above, but with errorMsg sent as an eighth body field. It is just
        // as silent about its outcome.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestDownCertFailurelRecordInfo body = new RequestDownCertFailurelRecordInfo();
                body.setHead(new RequestDownCertFailurelRecordInfo.HeadBean("BIZ.SAVEMOBILEERRORLOG", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestDownCertFailurelRecordInfo.HeadBean.SafetyBean("", "")));
                // errorMsg follows operationType as the last builder argument.
                body.setBody(RequestUtils.setDataToDownCertificateFailurelRecord(userId, equipment, model, versions, appName, appVersion, operationType, errorMsg));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "uploadDownCertFailRecord.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "uploadDownCertFailRecord.post.result=" + string);
                    }
                });
            }
        });


        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // As in the seven-argument overload, the reply is logged only. A parse failure
                // goes to safeSubscribe and then to the empty onError, so it is lost silently.
                Gson gson = new Gson();
                DownCertFailurelRecordInfo downCertFailurelRecordInfo = gson.fromJson(s, DownCertFailurelRecordInfo.class);
                downCertFailurelRecordInfo.getHead().getCode().equals("0000");
                LogUtils.getInstance().i("httpResult", "uploadDownCertFailRecord.onNext.result=" + s);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //更新授权未阅读状态
    public static void requstAuthorizationActivation(final Context context, final String userId, final String wid) {
        // Sends BIZ.ACTAUTH for userId with an optional wid. On success it sets three preference
        // flags and reports result 0 with the server message to the static callback.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestAuthorizationActivationInfo body = new RequestAuthorizationActivationInfo();
                body.setHead(new RequestAuthorizationActivationInfo.HeadBean("BIZ.ACTAUTH", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestAuthorizationActivationInfo.HeadBean.SafetyBean("", "")));
                // wid "1" selects the builder that leaves wid out; any other value is sent as the
                // wid. A null wid throws inside this subscribe block, which Observable.create
                // routes to onError, giving result 1.
                if (wid.equals("1")) {
                    body.setBody(RequestUtils.setDataAuthorizationActivationNotWid(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId));
                } else {
                    body.setBody(RequestUtils.setDataAuthorizationActivation(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId, wid));
                }
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requstAuthorizationActivation.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requstAuthorizationActivation.post.result=" + string);
                    }
                });
            }
        });


        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                AuthorizationActivationInfo authorizationActivationInfo = gson.fromJson(s, AuthorizationActivationInfo.class);
                if (authorizationActivationInfo.getHead().getCode().equals("0000")) {
                    // All three flags are written before the result is sent, so a callback that
                    // reads preferences already sees agree and authorize as true and isTip as
                    // false.
                    SPUtils.put(context, "agree", true);//是否同意
                    SPUtils.put(context, "authorize", true);
                    SPUtils.put(context, "isTip", false);
                    // Result 0 goes to the static callback, since this method has no callback
                    // parameter.
                    returnResults(0, authorizationActivationInfo.getHead().getMessage());
                } else if (authorizationActivationInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnResults(2, authorizationActivationInfo.getHead().getMessage());
                } else {
                    returnResults(1, authorizationActivationInfo.getHead().getMessage());
                }
                LogUtils.getInstance().i("httpResult", "requstAuthorizationActivation.onNext.result=" + s);
            }

            @Override
            public void onError(Throwable e) {
                // Transport errors and parse exceptions both end here as result 1 on the static
                // callback.
                returnResults(1, e.toString());
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //删除证书
    public static void requestDeleteCertificate(final Context context, final String aid, final int operateType) {

        // Deletes the remote mobile certificate identified by aid, under BIZ.DELREMOTEMOBILECER,
        // then starts a new certificate application. A success is never reported directly; the
        // outcome comes through the chained request or through the failure paths here.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestDeleteCertificateInfo body = new RequestDeleteCertificateInfo();
                body.setHead(new RequestEffectiveTimeInfo.HeadBean("BIZ.DELREMOTEMOBILECER", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestEffectiveTimeInfo.HeadBean.SafetyBean("", "")));
                // operateType is passed through to the builder as an int. The head reuses the
                // certificate-time request's head class.
                body.setBody(RequestUtils.setDeleteCertificate(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), aid, operateType));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestDeleteCertificate.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestDeleteCertificate.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                DeleteCertificateInfo deleteCertificateInfo = gson.fromJson(s, DeleteCertificateInfo.class);
                if (deleteCertificateInfo.getHead().getCode().equals("0000")) {
                    //移除确认删除标记
                    SPUtils.put(context, "personalCA", false);
                    // All three personal certificate flags and their serial numbers are cleared,
                    // together with DeletePersonal, so the chained request below sees that no
                    // personal certificate is held.
                    SPUtils.put(context, "personalCASN", "");
                    SPUtils.put(context, "DeletePersonal", false);
                    SPUtils.put(context, "GDCApersonalCA", false);
                    SPUtils.put(context, "GDCApersonalCASN", "");
                    SPUtils.put(context, "FMpersonalCA", false);
                    SPUtils.put(context, "FMpersonalCASN", "");
                    // The delete flag on DownCertificateUtils is raised before the chained request
                    // starts.
                    DownCertificateUtils.delete = true;
                    // Chains into the pin overload with the saved pin. Since the three personal
                    // flags were just cleared, it sends personal status "0" and an empty serial
                    // list, while the corporate values still follow the corporateCA flag. Example:
                    // corporateCA true with serial X sends "0", "", "1", "X". The pin is written
                    // back unchanged.
                    requestEffectiveTime(context, SPUtils.get(context, "pin", "").toString());
                } else if (deleteCertificateInfo.getHead().getCode().equals("0302")) {
                    // On "0302" no preferences are cleared and no chained request starts; only the
                    // re-login helper runs and result 2 is reported.
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnResults(2, deleteCertificateInfo.getHead().getMessage());
                } else {
                    returnResults(1, deleteCertificateInfo.getHead().getMessage());
                }
                LogUtils.getInstance().i("httpResult", "requestDeleteCertificate.onNext.result=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnResults(1, e.toString());
            }

            @Override
            public void onComplete() {
            }
        };

        // Subscribed like the others; the chained application request subscribes on its own once
        // this one succeeds.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //删除证书，不需要下载证书
    public static void requestDeleteCertificateNoDownCert(final Context context, final String aid, final int operateType) {

        // Sends the same deletion request as requestDeleteCertificate. A success here writes no
        // preferences, starts no follow-up request and reports nothing.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestDeleteCertificateInfo body = new RequestDeleteCertificateInfo();
                body.setHead(new RequestEffectiveTimeInfo.HeadBean("BIZ.DELREMOTEMOBILECER", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestEffectiveTimeInfo.HeadBean.SafetyBean("", "")));
                body.setBody(RequestUtils.setDeleteCertificate(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), aid, operateType));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestDeleteCertificateNoDownCert.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestDeleteCertificateNoDownCert.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                DeleteCertificateInfo deleteCertificateInfo = gson.fromJson(s, DeleteCertificateInfo.class);
                // Only codes other than "0000" are acted on: "0302" calls UnTokenTOLogin and
                // reports result 2, and anything else reports result 1, both to the static
                // callback.
                if (!deleteCertificateInfo.getHead().getCode().equals("0000")) {
                    if (deleteCertificateInfo.getHead().getCode().equals("0302")) {
                        DownCertificateUtils.UnTokenTOLogin(context);
                        returnResults(2, deleteCertificateInfo.getHead().getMessage());
                    } else {
                        returnResults(1, deleteCertificateInfo.getHead().getMessage());
                    }
                }
                // The reply is logged on every path, including the silent success.
                LogUtils.getInstance().i("httpResult", "requestDeleteCertificateNoDownCert.onNext.result=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnResults(1, e.toString());
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //获取企业证书信息
    public static void requestBusinessCard(final Context context, final String token, final String sim, final String userId, final ReturnCallback returnCallback) {
        // Fetches company certificate information under BIZ.GETCOMPANYCERTINFO. Before passing the
        // list on, it removes entries for which no matching personal certificate is held on this
        // device.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestBusinCardBean body = new RequestBusinCardBean();
                body.setHead(new RequestBusinCardBean.HeadBean("BIZ.GETCOMPANYCERTINFO", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestBusinCardBean.HeadBean.SafetyBean("", "")));
                // Unlike most requests, the token and sim come from the caller rather than from
                // the stored token and device id.
                body.setBody(RequestUtils.setDataToCertificateDetails(token, sim, userId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestBusinessCard.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestBusinessCard.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                BusinessCardInfo businessCardInfo = gson.fromJson(s, BusinessCardInfo.class);
                if (businessCardInfo.getHead().getCode().equals("0000")) {
                    BusinessCardDataBean businessCardDataBean = gson.fromJson(businessCardInfo.getBody(), BusinessCardDataBean.class);
                    // A null body or an empty ca list skips the filter. The bean, even if null, is
                    // still sent as result 0; a null bean produces JSON without a data field.
                    if (null != businessCardDataBean && null != businessCardDataBean.getCa() && businessCardDataBean.getCa().size() > 0) {
                        List<BusinessCardDataBean.CaBean> caBeanList = businessCardDataBean.getCa();
                        //去掉本地未持有对应个人证书的条目
                        for (int i = caBeanList.size() - 1; i >= 0; i--) {
                            // The loop walks backwards so that remove(i) never shifts an entry
                            // still to be visited. caBean keeps its reference after removal, so
                            // the three type blocks below test the same entry. Because type holds
                            // a single value, at most one block can match and remove it.
                            BusinessCardDataBean.CaBean caBean = caBeanList.get(i);
                            // An entry of type "3" is kept only when a held personal certificate
                            // matches its catype: personalCA with "2", GDCApersonalCA with "1", or
                            // FMpersonalCA with "5". Otherwise it is removed. Example: with only
                            // personalCA set, catype "2" stays and catype "1" goes.
                            if (!TextUtils.isEmpty(caBean.getType()) && caBean.getType().equals("3")) {
                                if (!SPUtils.get(context, "personalCA", false).equals(true) || !TextUtils.equals(caBean.getCatype(), "2")) {
                                    if (!SPUtils.get(context, "GDCApersonalCA", false).equals(true) || !TextUtils.equals(caBean.getCatype(), "1")) {
                                        if (!SPUtils.get(context, "FMpersonalCA", false).equals(true) || !TextUtils.equals(caBean.getCatype(), "5")) {
                                            caBeanList.remove(i);
                                        }
                                    }
                                }
                            }
                            // Type "2" follows the same rule. Entries whose type is empty or
                            // outside "1" to "3" pass all three blocks untouched.
                            if (!TextUtils.isEmpty(caBean.getType()) && caBean.getType().equals("2")) {
                                if (!SPUtils.get(context, "personalCA", false).equals(true) || !TextUtils.equals(caBean.getCatype(), "2")) {
                                    if (!SPUtils.get(context, "GDCApersonalCA", false).equals(true) || !TextUtils.equals(caBean.getCatype(), "1")) {
                                        if (!SPUtils.get(context, "FMpersonalCA", false).equals(true) || !TextUtils.equals(caBean.getCatype(), "5")) {
                                            caBeanList.remove(i);
                                        }
                                    }
                                }
                            }
                            // Type "1" follows the same rule. The three blocks differ only in the
                            // type they test, so a change to the rule must be made in all three.
                            if (!TextUtils.isEmpty(caBean.getType()) && caBean.getType().equals("1")) {
                                if (!SPUtils.get(context, "personalCA", false).equals(true) || !TextUtils.equals(caBean.getCatype(), "2")) {
                                    if (!SPUtils.get(context, "GDCApersonalCA", false).equals(true) || !TextUtils.equals(caBean.getCatype(), "1")) {
                                        if (!SPUtils.get(context, "FMpersonalCA", false).equals(true) || !TextUtils.equals(caBean.getCatype(), "5")) {
                                            caBeanList.remove(i);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The list was changed in place inside the parsed bean, so the JSON built here
                    // already leaves out the removed entries.
                    returnCallback.setReturnCallback(returnResultJSON(0, businessCardInfo.getHead().getMessage(), businessCardDataBean));
                } else if (businessCardInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    // The "0302" path skips the filter and returns no data.
                    returnCallback.setReturnCallback(returnResultJSON(2, businessCardInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, businessCardInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestBusinessCard.onNext.result=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //获取印章列表
    public static void requestSealView(final Context context, final String userId, final ReturnCallback returnCallback) {
        // Fetches the seal list for userId under BIZ.GETSEALLIST. It uses the same body builder as
        // the set-meal and authorization-list requests.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestSealListBean body = new RequestSealListBean();
                body.setHead(new RequestSealListBean.HeadBean("BIZ.GETSEALLIST", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestSealListBean.HeadBean.SafetyBean("", "")));
                // The builder takes the stored token, the device id and userId. The service code
                // in the head is the only thing that distinguishes this call from the next two.
                body.setBody(RequestUtils.setDataSetMeal(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestSealView.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestSealView.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                SealListInfo sealListInfo = gson.fromJson(s, SealListInfo.class);
                if (sealListInfo.getHead().getCode().equals("0000")) {
                    // The body string is parsed into signature list data. The returnResultJSON
                    // overload for that type wraps it in TwoInfo for the callback.
                    SignatureListDataInfo signatureListDataInfo = gson.fromJson(sealListInfo.getBody(), SignatureListDataInfo.class);
                    returnCallback.setReturnCallback(returnResultJSON(0, sealListInfo.getHead().getMessage(), signatureListDataInfo));
                } else if (sealListInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, sealListInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, sealListInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestSealView.onNext.result=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //印章套餐
    public static void requestSetMeal(final Context context, final String userId, final ReturnCallback returnCallback) {
        // Sends BIZ.PACKAGELIST for userId and forwards the reply body.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestSetMealInfo body = new RequestSetMealInfo();
                body.setHead(new RequestSetMealInfo.HeadBean("BIZ.PACKAGELIST", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestSetMealInfo.HeadBean.SafetyBean("", "")));
                // Same builder and fields as the seal list request above.
                body.setBody(RequestUtils.setDataSetMeal(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestSetMeal.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestSetMeal.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                SetMealInfo setMealInfo = gson.fromJson(s, SetMealInfo.class);
                if (setMealInfo.getHead().getCode().equals("0000")) {
                    // The body is forwarded without being parsed. The compiler chooses the
                    // returnResultJSON overload from the declared type of getBody(), so changing
                    // that type changes the JSON shape the caller receives.
                    returnCallback.setReturnCallback(returnResultJSON(0, setMealInfo.getHead().getMessage(), setMealInfo.getBody()));
                } else if (setMealInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, setMealInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, setMealInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestSetMeal.onNext,result=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //授权过户列表
    public static void requestAuthorized(final Context context, final String userId, final ReturnCallback returnCallback) {
        // Requests the authorization list under BIZ.AUTHLIST, with the same body fields as the
        // seal list and set-meal requests.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestAuthorizedInfo body = new RequestAuthorizedInfo();
                body.setHead(new RequestAuthorizedInfo.HeadBean("BIZ.AUTHLIST", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestAuthorizedInfo.HeadBean.SafetyBean("", "")));
                // Uses the set-meal builder again: stored token, device id and userId.
                body.setBody(RequestUtils.setDataSetMeal(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestAuthorized.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestAuthorized.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                AuthorizedInfo authorizedInfo = gson.fromJson(s, AuthorizedInfo.class);
                if (authorizedInfo.getHead().getCode().equals("0000")) {
                    // The body is forwarded as declared, through whichever three-argument overload
                    // matches its type.
                    returnCallback.setReturnCallback(returnResultJSON(0, authorizedInfo.getHead().getMessage(), authorizedInfo.getBody()));
                } else if (authorizedInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, authorizedInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, authorizedInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestAuthorized.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //授权过户列表 删除授权
    public static void requestDeleteAuthorization(final Context context, final String authId, final ReturnCallback returnCallback) {
        // Deletes one authorization by authId under BIZ.DELAUTH. This body carries authId in place
        // of a userId.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestDeleteAuthorizationInfo body = new RequestDeleteAuthorizationInfo();
                body.setHead(new RequestDeleteAuthorizationInfo.HeadBean("BIZ.DELAUTH", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestDeleteAuthorizationInfo.HeadBean.SafetyBean("", "")));
                // The builder receives only the stored token, the device id and authId.
                body.setBody(RequestUtils.setDataDetele(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestDeleteAuthorization.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestDeleteAuthorization.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                DeleteAuthorizationInfo deleteAuthorizationInfo = gson.fromJson(s, DeleteAuthorizationInfo.class);
                if (deleteAuthorizationInfo.getHead().getCode().equals("0000")) {
                    // On success the reply body is forwarded, in the same result shape as the list
                    // requests.
                    returnCallback.setReturnCallback(returnResultJSON(0, deleteAuthorizationInfo.getHead().getMessage(), deleteAuthorizationInfo.getBody()));
                } else if (deleteAuthorizationInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, deleteAuthorizationInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, deleteAuthorizationInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestDeleteAuthorization.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //获取要签署的企业印章的企业列表 项目印章
    public static void requestList(final Context context, final String userId, final ReturnCallback returnCallback) {
        // Sends BIZ.SIGNLISTBYPROJECT for userId, with its own body builder.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestProjectSealInfo body = new RequestProjectSealInfo();
                body.setHead(new RequestProjectSealInfo.HeadBean("BIZ.SIGNLISTBYPROJECT", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestProjectSealInfo.HeadBean.SafetyBean("", "")));
                // The builder takes the stored token, device id and userId, in the same order as
                // the set-meal builder.
                body.setBody(RequestUtils.setProjectSeal(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestList.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestList.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                ProjectSealInfo projectSealInfo = gson.fromJson(s, ProjectSealInfo.class);
                if (projectSealInfo.getHead().getCode().equals("0000")) {
                    // The reply body is forwarded unchanged; no entries are filtered as in
                    // requestBusinessCard.
                    returnCallback.setReturnCallback(returnResultJSON(0, projectSealInfo.getHead().getMessage(), projectSealInfo.getBody()));
                } else if (projectSealInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, projectSealInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, projectSealInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestList.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //授权过户列表 添加授权
    public static void requestAddAuthorization(final Context context, final String name, final String userId, final String mobilePhone
            , final String signId, final ReturnCallback returnCallback) {
        // Adds an authorization under BIZ.ADDAUTH for the given name, userId, mobilePhone and
        // signId.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestAddAuthorizationInfo body = new RequestAddAuthorizationInfo();
                body.setHead(new RequestAddAuthorizationInfo.HeadBean("BIZ.ADDAUTH", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestAddAuthorizationInfo.HeadBean.SafetyBean("", "")));
                // The four caller values follow the token and device id in the builder's parameter
                // order. Keep that order if the builder changes.
                body.setBody(RequestUtils.setDateAddAuthorization(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), name, userId, mobilePhone, signId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestAddAuthorization.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestAddAuthorization.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                AddAuthorizationInfo addAuthorizationInfo = gson.fromJson(s, AddAuthorizationInfo.class);
                if (addAuthorizationInfo.getHead().getCode().equals("0000")) {
                    // On success the reply body is forwarded with the server message.
                    returnCallback.setReturnCallback(returnResultJSON(0, addAuthorizationInfo.getHead().getMessage(), addAuthorizationInfo.getBody()));
                } else if (addAuthorizationInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, addAuthorizationInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, addAuthorizationInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestAddAuthorization.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //查看授权过户详情
    public static void requeatDetailsList(final Context context, final String authId, final String userId, final ReturnCallback returnCallback) {
        // Fetches one authorization's details under BIZ.AUTHINFO, by authId and userId.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestDetailsListInfo body = new RequestDetailsListInfo();
                body.setHead(new RequestDetailsListInfo.HeadBean("BIZ.AUTHINFO", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestDetailsListInfo.HeadBean.SafetyBean("", "")));
                // authId comes before userId in the builder, the reverse of the order used by
                // setDataRcord.
                body.setBody(RequestUtils.setDetailsList(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authId, userId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requeatDetailsList.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requeatDetailsList.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                DetailsListInfo detailsListInfo = gson.fromJson(s, DetailsListInfo.class);
                if (detailsListInfo.getHead().getCode().equals("0000")) {
                    // The details body is forwarded unchanged with result 0.
                    returnCallback.setReturnCallback(returnResultJSON(0, detailsListInfo.getHead().getMessage(), detailsListInfo.getBody()));
                } else if (detailsListInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, detailsListInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, detailsListInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requeatDetailsList.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //授权过户列表 修改授权
    public static void requstModificationAuthorization(final Context context, final String authId, final String signId, final ReturnCallback returnCallback) {
        // Sends authId and signId under BIZ.UPDATEAUTH.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestModificationAuthorizationInfo body = new RequestModificationAuthorizationInfo();
                body.setHead(new RequestModificationAuthorizationInfo.HeadBean("BIZ.UPDATEAUTH", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestModificationAuthorizationInfo.HeadBean.SafetyBean("", "")));
                // The builder receives the stored token, device id, authId and signId, in that
                // order.
                body.setBody(RequestUtils.setModification(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authId, signId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requstModificationAuthorization.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requstModificationAuthorization.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                ModificationAuthorizationInfo modificationAuthorizationInfo = gson.fromJson(s, ModificationAuthorizationInfo.class);
                if (modificationAuthorizationInfo.getHead().getCode().equals("0000")) {
                    // The reply body is forwarded with result 0; any other head code is handled
                    // exactly as in the other authorization requests.
                    returnCallback.setReturnCallback(returnResultJSON(0, modificationAuthorizationInfo.getHead().getMessage(), modificationAuthorizationInfo.getBody()));
                } else if (modificationAuthorizationInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, modificationAuthorizationInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, modificationAuthorizationInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requstModificationAuthorization.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //查询个人证书接口
    public static void requestDelete(final Context context, final String ser_number, final ReturnCallback returnCallback) {
        // Sends BIZ.EXISTMOBILECA with the certificate serial number ser_number.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestDeleteInfo body = new RequestDeleteInfo();
                body.setHead(new RequestDeleteInfo.HeadBean("BIZ.EXISTMOBILECA", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestDeleteInfo.HeadBean.SafetyBean("", "")));
                // Only the serial number is added to the stored token and device id.
                body.setBody(RequestUtils.setDataDelete(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), ser_number));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestDelete.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestDelete.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                DeleteInfo deleteInfo = gson.fromJson(s, DeleteInfo.class);
                if (deleteInfo.getHead().getCode().equals("0000")) {
                    // The body is forwarded, so the caller reads the server's answer from the data
                    // field.
                    returnCallback.setReturnCallback(returnResultJSON(0, deleteInfo.getHead().getMessage(), deleteInfo.getBody()));
                } else if (deleteInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, deleteInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, deleteInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestDelete.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //获取授权登录
    public static void requestAuthorizedLogin(final Context context, final String authldent, final String action, final String userId, final String keySn, final ReturnCallback returnCallback) {
        // Sends BIZ.CREATEINNERTOKEN with authldent, action, userId and keySn. Five more methods
        // below send this same service code; only their bodies and reply classes differ.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestAteinnerTokenInfo body = new RequestAteinnerTokenInfo();
                body.setHead(new RequestAteinnerTokenInfo.HeadBean("BIZ.CREATEINNERTOKEN", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestAteinnerTokenInfo.HeadBean.SafetyBean("", "")));
                // keySn is the last builder argument. The two bidding methods below pass
                // certBase64 in that slot, through another builder.
                body.setBody(RequestUtils.setDataAuthorizedLogin(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authldent, action, userId, keySn));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestAuthorizedLogin.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestAuthorizedLogin.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                AteinnerTokenInfo ateinnerTokenInfo = gson.fromJson(s, AteinnerTokenInfo.class);
                if (ateinnerTokenInfo.getHead().getCode().equals("0000")) {
                    // Success reports only the server message; the reply body is not forwarded.
                    returnCallback.setReturnCallback(returnResultJSON(0, ateinnerTokenInfo.getHead().getMessage()));
                } else if (ateinnerTokenInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, ateinnerTokenInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, ateinnerTokenInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestAuthorizedLogin.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //获取授权登录 -- 标书文件加密
    public static void requestBiddingFileEncryption(final Context context, final String authldent, final String action, final String userId
            , final String certBase64, final ReturnCallback returnCallback) {
        // Same service code as requestAuthorizedLogin, with certBase64 sent in place of keySn.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestBiddingFileEncryptionInfo body = new RequestBiddingFileEncryptionInfo();
                body.setHead(new RequestBiddingFileEncryptionInfo.HeadBean("BIZ.CREATEINNERTOKEN", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestBiddingFileEncryptionInfo.HeadBean.SafetyBean("", "")));
                // This builder is shared with requestBiddingDocuments, so changing it affects both
                // requests.
                body.setBody(RequestUtils.setDataBiddingFileEncryPtion(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authldent, action, userId, certBase64));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestBiddingFileEncryption.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestBiddingFileEncryption.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                BiddingFileEncryptionInfo ateinnerTokenInfo = gson.fromJson(s, BiddingFileEncryptionInfo.class);
                if (ateinnerTokenInfo.getHead().getCode().equals("0000")) {
                    // Only the message is returned on success, as in requestAuthorizedLogin.
                    returnCallback.setReturnCallback(returnResultJSON(0, ateinnerTokenInfo.getHead().getMessage()));
                } else if (ateinnerTokenInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, ateinnerTokenInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, ateinnerTokenInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestBiddingFileEncryption.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //获取授权登录 -- 投标文件加密
    public static void requestBiddingDocuments(final Context context, final String authldent, final String action, final String userId
            , final String certBase64, final ReturnCallback returnCallback) {
        // Uses the same service code and the same body builder as requestBiddingFileEncryption;
        // only the request and reply classes are its own.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestBiddingDocumentsInfo body = new RequestBiddingDocumentsInfo();
                body.setHead(new RequestBiddingDocumentsInfo.HeadBean("BIZ.CREATEINNERTOKEN", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestBiddingDocumentsInfo.HeadBean.SafetyBean("", "")));
                // Same arguments, in the same order, as the file-encryption request.
                body.setBody(RequestUtils.setDataBiddingFileEncryPtion(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authldent, action, userId, certBase64));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestBiddingDocuments.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestBiddingDocuments.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                BiddingDocumentsInfo ateinnerTokenInfo = gson.fromJson(s, BiddingDocumentsInfo.class);
                if (ateinnerTokenInfo.getHead().getCode().equals("0000")) {
                    // Success again carries only the message.
                    returnCallback.setReturnCallback(returnResultJSON(0, ateinnerTokenInfo.getHead().getMessage()));
                } else if (ateinnerTokenInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, ateinnerTokenInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, ateinnerTokenInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestBiddingDocuments.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //统一社会代码是否存在
    public static void requstUSSCode(final Context context, final String userId, final String USSCode, final ReturnCallback returnCallback) {

        // Sends BIZ.VERIFYCOMPANYCODE with userId and the code to check. Only the message comes
        // back, so the caller learns the answer from the result code alone.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestUSSCodeInfo body = new RequestUSSCodeInfo();
                body.setHead(new RequestUSSCodeInfo.HeadBean("BIZ.VERIFYCOMPANYCODE", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestUSSCodeInfo.HeadBean.SafetyBean("", "")));
                // USSCode follows userId in the builder, after the stored token and device id.
                body.setBody(RequestUtils.setUSSCode(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId, USSCode));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requstUSSCode.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requstUSSCode.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                USSCodeInfo ussCodeInfo = gson.fromJson(s, USSCodeInfo.class);
                if (ussCodeInfo.getHead().getCode().equals("0000")) {
                    // Result 0 means the server replied "0000"; no body data is attached.
                    returnCallback.setReturnCallback(returnResultJSON(0, ussCodeInfo.getHead().getMessage()));
                } else if (ussCodeInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, ussCodeInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, ussCodeInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requstUSSCode.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //通过授权登录，获取印章列表
    public static void requestSignatureList(final Context context, final String authIdent, final String action, final String userId, final ReturnCallback returnCallback) {
        // Sends BIZ.SIGNLISTBYAUTHCODE with the authorization identity, action and userId.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestAppSignatureListInfo body = new RequestAppSignatureListInfo();
                body.setHead(new RequestAppSignatureListInfo.HeadBean("BIZ.SIGNLISTBYAUTHCODE", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestAppSignatureListInfo.HeadBean.SafetyBean("", "")));
                // requestEncryptionSignatureList uses this same builder with a different service
                // code.
                body.setBody(RequestUtils.setDateAppSignatureList(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authIdent, action, userId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestSignatureList.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestSignatureList.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                AppSignatureListInfo appSignatureListInfo = gson.fromJson(s, AppSignatureListInfo.class);
                if (appSignatureListInfo.getHead().getCode().equals("0000")) {
                    AppSignatureListDataInfo appSignatureListDataInfo = gson.fromJson(appSignatureListInfo.getBody(), AppSignatureListDataInfo.class);
                    // The parsed list is wrapped in ThreeInfo by the matching returnResultJSON
                    // overload.
                    returnCallback.setReturnCallback(returnResultJSON(0, appSignatureListInfo.getHead().getMessage(), appSignatureListDataInfo));
                } else if (appSignatureListInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, appSignatureListInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, appSignatureListInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestSignatureList.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //通过授权登录，获取证书列表
    public static void requestEncryptionSignatureList(final Context context, final String authIdent, final String action, final String userId, final ReturnCallback returnCallback) {
        // Same body as requestSignatureList, but under BIZ.GETCERTLIST; the reply body is read as
        // company certificate data.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestAppSignatureListInfo body = new RequestAppSignatureListInfo();
                // Only the service code in this head differs from requestSignatureList.
                body.setHead(new RequestAppSignatureListInfo.HeadBean("BIZ.GETCERTLIST", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestAppSignatureListInfo.HeadBean.SafetyBean("", "")));
                body.setBody(RequestUtils.setDateAppSignatureList(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authIdent, action, userId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestSignatureList.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestSignatureList.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                AppSignatureListInfo appSignatureListInfo = gson.fromJson(s, AppSignatureListInfo.class);
                if (appSignatureListInfo.getHead().getCode().equals("0000")) {
                    // Unlike requestBusinessCard, the list is passed on without removing entries
                    // for personal certificates that are not held locally.
                    BusinessCardDataBean businessCardDataBean = gson.fromJson(appSignatureListInfo.getBody(), BusinessCardDataBean.class);
                    returnCallback.setReturnCallback(returnResultJSON(0, appSignatureListInfo.getHead().getMessage(), businessCardDataBean));
                } else if (appSignatureListInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, appSignatureListInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, appSignatureListInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestSignatureList.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //授权签名登录
    public static void requestAuthorizeSigLogin(final Context context, final String authIdent, final String action, final String mobile, final String certBase64
            , final String keySn, final String signSn, final String encryBase64, final ReturnCallback returnCallback) {
        // Sends BIZ.CREATEINNERTOKEN with the certificate and signature material, plus the type
        // read from RSUtils when the request is built.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestAteinnerSignInfo body = new RequestAteinnerSignInfo();
                body.setHead(new RequestAteinnerSignInfo.HeadBean("BIZ.CREATEINNERTOKEN", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestAteinnerSignInfo.HeadBean.SafetyBean("", "")));
                // The builder takes keySn and signSn before certBase64, a different order from
                // this method's parameters. Keep the builder's order when editing either side.
                body.setBody(RequestUtils.setDataAteinnerSign(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authIdent, action, mobile, keySn, signSn, certBase64, encryBase64, RSUtils.getType()));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestAuthorizeSigLogin.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestAuthorizeSigLogin.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                SigTokenInfo sigTokenInfo = gson.fromJson(s, SigTokenInfo.class);
                if (sigTokenInfo.getHead().getCode().equals("0000")) {
                    // The token reply body is forwarded with result 0.
                    returnCallback.setReturnCallback(returnResultJSON(0, sigTokenInfo.getHead().getMessage(), sigTokenInfo.getBody()));
                } else if (sigTokenInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, sigTokenInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, sigTokenInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestAuthorizeSigLogin.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //获取pki验证码
    public static void requstPki(final Context context, final String authIdent, final String action, final String mobile, final String keySn
            , final String certBase64, final ReturnCallback returnCallback) {

        // Sends BIZ.CREATEINNERTOKEN with mobile, keySn and certBase64, and forwards the reply
        // body.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestPkiInfo body = new RequestPkiInfo();
                body.setHead(new RequestPkiInfo.HeadBean("BIZ.CREATEINNERTOKEN", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestPkiInfo.HeadBean.SafetyBean("", "")));
                // keySn comes before certBase64 in the builder, as in the signature login request
                // above.
                body.setBody(RequestUtils.setDataPkl(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authIdent, action, mobile, keySn, certBase64));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requstPki.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requstPki.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                PkiInfo pkiInfo = gson.fromJson(s, PkiInfo.class);
                if (pkiInfo.getHead().getCode().equals("0000")) {
                    // The reply body is forwarded with the server message.
                    returnCallback.setReturnCallback(returnResultJSON(0, pkiInfo.getHead().getMessage(), pkiInfo.getBody()));
                } else if (pkiInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, pkiInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, pkiInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requstPki.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //提交印章
    public static void requestToResult(final Context context, final String signId, final String transid, final String signdMsg
            , final String certBase64, final ReturnCallback returnCallback) {

        // Sends BIZ.RECEIVESIGNRESULTMOBILE with signId, transid, the signed message and the
        // certificate. The set-meal request class serves as the envelope.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestSetMealInfo body = new RequestSetMealInfo();
                body.setHead(new RequestSetMealInfo.HeadBean("BIZ.RECEIVESIGNRESULTMOBILE", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestSetMealInfo.HeadBean.SafetyBean("", "")));
                // The four values follow the stored token and device id, in parameter order.
                body.setBody(RequestUtils.setDataMolibe(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), signId, transid, signdMsg, certBase64));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestToResult.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestToResult.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                SealSuccessInfo sealSuccessInfo = gson.fromJson(s, SealSuccessInfo.class);
                if (sealSuccessInfo.getHead().getCode().equals("0000")) {
                    // The reply body is forwarded. requestToActionResult below reads its reply
                    // with the same class.
                    returnCallback.setReturnCallback(returnResultJSON(0, sealSuccessInfo.getHead().getMessage(), sealSuccessInfo.getBody()));
                } else if (sealSuccessInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, sealSuccessInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, sealSuccessInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestToResult.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //提交印章 -- 提交印章返回结果码
    public static void requestToActionResult(final Context context, final String keySn, final String transid, final String signdMsg
            , final ReturnCallback returnCallback) {

        // Like requestToResult, but under BIZ.RECEIVESIGNRESULT, keyed by keySn and without a
        // certificate.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestSetMealInfo body = new RequestSetMealInfo();
                body.setHead(new RequestSetMealInfo.HeadBean("BIZ.RECEIVESIGNRESULT", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestSetMealInfo.HeadBean.SafetyBean("", "")));
                // keySn takes the slot that signId has in requestToResult, and no certificate
                // argument follows signdMsg.
                body.setBody(RequestUtils.setDataActionMolibe(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), keySn, transid, signdMsg));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestToActionResult.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestToActionResult.post.result=" + string);
                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                SealSuccessInfo sealSuccessInfo = gson.fromJson(s, SealSuccessInfo.class);
                if (sealSuccessInfo.getHead().getCode().equals("0000")) {
                    // Result handling matches requestToResult exactly.
                    returnCallback.setReturnCallback(returnResultJSON(0, sealSuccessInfo.getHead().getMessage(), sealSuccessInfo.getBody()));
                } else if (sealSuccessInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, sealSuccessInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, sealSuccessInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestToActionResult.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //获取授权登录
    public static void requestAuthorizeSigLogin(final Context context, final String authIdent, final String action, final String userId,
                                                final ReturnCallback returnCallback) {
        // This overload is chosen by its five parameters. It sends BIZ.CREATEINNERTOKEN with
        // authIdent, action and userId, and reads the reply with the key serial number class.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestKeySNInfo body = new RequestKeySNInfo();
                body.setHead(new RequestKeySNInfo.HeadBean("BIZ.CREATEINNERTOKEN", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestKeySNInfo.HeadBean.SafetyBean("", "")));
                // The builder is the same one requestConfirauthiden would match by name, but it
                // takes action before userId.
                body.setBody(RequestUtils.setDataWithdrawalChapter(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authIdent, action, userId));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestAuthorizeSigLogin.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestAuthorizeSigLogin.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                KeySNInfo keySNInfo = gson.fromJson(s, KeySNInfo.class);
                if (keySNInfo.getHead().getCode().equals("0000")) {
                    // The key serial reply body is forwarded with result 0.
                    returnCallback.setReturnCallback(returnResultJSON(0, keySNInfo.getHead().getMessage(), keySNInfo.getBody()));
                } else if (keySNInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, keySNInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, keySNInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestAuthorizeSigLogin.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //撤销印章
    public static void requestConfirauthiden(final Context context, final String authIdent, final String userId, final String action,
                                             final ReturnCallback returnCallback) {
        // Sends BIZ.CONFIRAUTHIDEN with authIdent, userId and action.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestWithdrawalChapterInfo body = new RequestWithdrawalChapterInfo();
                body.setHead(new RequestWithdrawalChapterInfo.HeadBean("BIZ.CONFIRAUTHIDEN", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestWithdrawalChapterInfo.HeadBean.SafetyBean("", "")));
                // userId comes before action here. requestMultipleCertifcateInfo sends this same
                // builder's output as its whole payload.
                body.setBody(RequestUtils.setDataChapterWithdrawalConfirmation(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authIdent, userId, action));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestConfirauthiden.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestConfirauthiden.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                WithdrawalChapterInfo sigTokenInfo = gson.fromJson(s, WithdrawalChapterInfo.class);
                if (sigTokenInfo.getHead().getCode().equals("0000")) {
                    // The reply body is forwarded as declared by WithdrawalChapterInfo.
                    returnCallback.setReturnCallback(returnResultJSON(0, sigTokenInfo.getHead().getMessage(), sigTokenInfo.getBody()));
                } else if (sigTokenInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, sigTokenInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, sigTokenInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestConfirauthiden.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }


    //手机原文签名
    public static void requestMobilePhoneSign(final Context context, final String keySn, final String dealData,
                                              final ReturnCallback returnCallback) {
        // Sends BIZ.MOBILEPHONESIGN with keySn and the data to sign.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestWithdrawalChapterInfo body = new RequestWithdrawalChapterInfo();
                body.setHead(new RequestWithdrawalChapterInfo.HeadBean("BIZ.MOBILEPHONESIGN", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestWithdrawalChapterInfo.HeadBean.SafetyBean("", "")));
                // Only keySn and dealData follow the stored token and device id.
                body.setBody(RequestUtils.setDataActionSign(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), keySn, dealData));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestMobilePhoneSign.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestMobilePhoneSign.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                MobilePhoneSignInfo mobilePhoneSignInfo = gson.fromJson(s, MobilePhoneSignInfo.class);
                if (mobilePhoneSignInfo.getHead().getCode().equals("0000")) {
                    // The body string is parsed into the sign result, and the FourInfo overload
                    // wraps it.
                    MobilePhoneSignBean mobilePhoneSignBean = gson.fromJson(mobilePhoneSignInfo.getBody(), MobilePhoneSignBean.class);
                    returnCallback.setReturnCallback(returnResultJSON(0, mobilePhoneSignInfo.getHead().getMessage(), mobilePhoneSignBean));
                } else if (mobilePhoneSignInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, mobilePhoneSignInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, mobilePhoneSignInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestMobilePhoneSign.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }


    //原文验签
    public static void requestDetachedVerify(final Context context, final String msg, final String signMsg,
                                             final ReturnCallback returnCallback) {
        // Sends BIZ.DETACHEDVERIFY with the original message and its signature. The reply is read
        // with the phone-sign envelope class.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestWithdrawalChapterInfo body = new RequestWithdrawalChapterInfo();
                body.setHead(new RequestWithdrawalChapterInfo.HeadBean("BIZ.DETACHEDVERIFY", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestWithdrawalChapterInfo.HeadBean.SafetyBean("", "")));
                // msg goes before signMsg in the builder.
                body.setBody(RequestUtils.setDataActionDetachedVerify(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), msg, signMsg));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestDetachedVerify.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestDetachedVerify.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                MobilePhoneSignInfo mobilePhoneSignInfo = gson.fromJson(s, MobilePhoneSignInfo.class);
                if (mobilePhoneSignInfo.getHead().getCode().equals("0000")) {
                    DetachedVerify detachedVerify = gson.fromJson(mobilePhoneSignInfo.getBody(), DetachedVerify.class);
                    // A "0000" reply still fails unless verify is exactly "true". Example: verify
                    // "false" or empty gives result 1; the parsed bean and the server's message
                    // are attached in both cases. A null body throws here and ends as result 1
                    // through safeSubscribe.
                    if (!TextUtils.isEmpty(detachedVerify.getVerify()) && detachedVerify.getVerify().equals("true")) {
                        returnCallback.setReturnCallback(returnResultJSON(0, mobilePhoneSignInfo.getHead().getMessage(), detachedVerify));
                    } else {
                        returnCallback.setReturnCallback(returnResultJSON(1, mobilePhoneSignInfo.getHead().getMessage(), detachedVerify));
                    }
                } else if (mobilePhoneSignInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, mobilePhoneSignInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, mobilePhoneSignInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestDetachedVerify.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }


    //判断用户是否存在证书
    public static void requestIsExistCert(final Context context, final String userId, final String project, final String area, final String caOrg,
                                          final ReturnCallback returnCallback) {
        // Sends BIZ.ISEXISTCERT for userId with project, area and caOrg, and returns the parsed
        // answer.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestWithdrawalChapterInfo body = new RequestWithdrawalChapterInfo();
                body.setHead(new RequestWithdrawalChapterInfo.HeadBean("BIZ.ISEXISTCERT", PeltavioUtils.SYSID, PeltavioUtils.UNIT, RSUtils.sdkVersion, new RequestWithdrawalChapterInfo.HeadBean.SafetyBean("", "")));
                // The four values follow the stored token and device id, in parameter order.
                body.setBody(RequestUtils.setDataActionIsExistCert(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), userId, project, area, caOrg));
                Gson gson = new Gson();
                String gsonStr = gson.toJson(body);
                LogUtils.getInstance().i("httpResult", gsonStr);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                Request request = new Request.Builder()
                        .url(LoginService.Url + LoginService.Person_url)
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestIsExistCert.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestIsExistCert.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                MobilePhoneSignInfo mobilePhoneSignInfo = gson.fromJson(s, MobilePhoneSignInfo.class);
                if (mobilePhoneSignInfo.getHead().getCode().equals("0000")) {
                    // The body is parsed into IsExistCertBean and wrapped in FiveInfo for the
                    // callback.
                    IsExistCertBean isExistCertBean = gson.fromJson(mobilePhoneSignInfo.getBody(), IsExistCertBean.class);
                    returnCallback.setReturnCallback(returnResultJSON(0, mobilePhoneSignInfo.getHead().getMessage(), isExistCertBean));
                } else if (mobilePhoneSignInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, mobilePhoneSignInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, mobilePhoneSignInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestIsExistCert.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    //根据授权码，获取要撤销的多个印章证书
    public static void requestMultipleCertifcateInfo(final Context context, final String authIdent, final String userId, final String action,
                                                     final ReturnCallback returnCallback) {
        // Differs from every other request here. The builder's string is sent as the whole JSON
        // payload, with no head, system id or unit. It goes to new_url instead of Url, and a
        // ticketId header is added.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                // requestConfirauthiden places this builder's result inside an envelope body; here
                // it is sent bare.
                String gsonStr = RequestUtils.setDataChapterWithdrawalConfirmation(PeltavioUtils.getUnToken(context), PeltavioUtils.getDeviceId(context), authIdent, userId, action);
                LogUtils.getInstance().i("httpResult", gsonStr);
                // The payload string is sent exactly as the builder returned it.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF8"), gsonStr);

                // getTicketId is read on the background thread at subscription time, just after
                // this method returns, not at the moment the method is called.
                Request request = new Request.Builder()
                        .url(LoginService.new_url + LoginService.Person_url)
                        .header("ticketId", HttpUtils.getTicketId())
                        .post(requestBody)
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                        LogUtils.getInstance().i("httpResult", "requestConfirauthiden.post.result=" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.isSuccessful();
                        String string = response.body().string();
                        emitter.onNext(string);
                        LogUtils.getInstance().i("httpResult", "requestConfirauthiden.post.result=" + string);

                    }
                });
            }
        });

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                // Once parsed, the reply is handled exactly as in requestConfirauthiden.
                WithdrawalChapterInfo sigTokenInfo = gson.fromJson(s, WithdrawalChapterInfo.class);
                if (sigTokenInfo.getHead().getCode().equals("0000")) {
                    returnCallback.setReturnCallback(returnResultJSON(0, sigTokenInfo.getHead().getMessage(), sigTokenInfo.getBody()));
                } else if (sigTokenInfo.getHead().getCode().equals("0302")) {
                    DownCertificateUtils.UnTokenTOLogin(context);
                    returnCallback.setReturnCallback(returnResultJSON(2, sigTokenInfo.getHead().getMessage()));
                } else {
                    returnCallback.setReturnCallback(returnResultJSON(1, sigTokenInfo.getHead().getMessage()));
                }
                LogUtils.getInstance().i("httpResult", "requestConfirauthiden.onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                returnCallback.setReturnCallback(returnResultJSON(1, e.toString()));
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer);
    }

    /**
     * Gathers the certificate flags held in preferences, saves the pin, and starts the
     * seven-argument application request with userId and these values.
     */
    public static void requestEffectiveTime(final Context context, final String pin) {

        //多证书序列号以逗号拼接
        StringBuffer stringBuffer = new StringBuffer("");
        // Both statuses start at "0" and become "1" when a matching flag is true. corporateCASN
        // stays null when no company certificate flag is set.
        String personalCAStatus = "0";
        String corporateCAStatus = "0";
        String corporateCASN = null;
        // Serial numbers are appended in a fixed order: personalCA, then GDCApersonalCA, then
        // FMpersonalCA.
        if (SPUtils.get(context, "personalCA", false).equals(true)) {
            stringBuffer.append(SPUtils.get(context, "personalCASN", "").toString());
            personalCAStatus = "1";
        }
        // A comma is added only when the buffer already holds something. Example: personalCA true
        // with serial A, GDCApersonalCA false and FMpersonalCA true with serial C gives "A,C". If
        // personalCA's stored serial were empty, the next serial would be appended with no leading
        // comma.
        if (SPUtils.get(context, "GDCApersonalCA", false).equals(true)) {
            if (!TextUtils.isEmpty(stringBuffer)) {
                stringBuffer.append(",");
            }
            stringBuffer.append(SPUtils.get(context, "GDCApersonalCASN", "").toString());
            personalCAStatus = "1";
        }
        if (SPUtils.get(context, "FMpersonalCA", false).equals(true)) {
            if (!TextUtils.isEmpty(stringBuffer)) {
                stringBuffer.append(",");
            }
            stringBuffer.append(SPUtils.get(context, "FMpersonalCASN", "").toString());
            personalCAStatus = "1";
        }
        // With none of the three flags set, the list is empty and the personal status stays "0".
        String personalCASN = stringBuffer.toString();
        // The company certificate contributes one serial and its own status, separately from the
        // personal list.
        if (SPUtils.get(context, "corporateCA", false).equals(true)) {
            corporateCAStatus = "1";
            corporateCASN = SPUtils.get(context, "corporateCASN", "").toString();
        }
        // The pin is saved before sending. requestDeleteCertificate reads it back from preferences
        // when it chains into this method.
        SPUtils.put(context, "pin", pin);
        // The pin is passed as the password argument, which the request uses only after a "0000"
        // reply.
        requestEffectiveTime(context, SPUtils.get(context, "userId", "").toString(), personalCAStatus, personalCASN
                , corporateCAStatus, corporateCASN
                , pin);
    }


    /**
     * Reports a download outcome to the static callback, with the message taken from string
     * resources for codes 0, 1 and 2. Any other code leaves the message unset, and Gson leaves
     * that field out of the JSON by default.
     */
    public static void returnResults(Context context, int code) {
        ReturnResultsInfo returnResultsInfo = new ReturnResultsInfo();
        returnResultsInfo.setCode(code);
        // Codes 0 to 2 each select their own string resource: download_success, download_failed or
        // token_invalid.
        if (code == 0) {
            returnResultsInfo.setMessage(context.getResources().getString(R.string.download_success));
        } else if (code == 1) {
            returnResultsInfo.setMessage(context.getResources().getString(R.string.download_failed));
        } else if (code == 2) {
            returnResultsInfo.setMessage(context.getResources().getString(R.string.token_invalid));
        }
        Gson gson = new Gson();
        String result = gson.toJson(returnResultsInfo);
        LogUtils.getInstance().i("httpResult", "returnResults=" + result);
        // Reading through the getter means a null static callback throws at this point.
        getReturnCallback().setReturnCallback(result);
    }

    /**
     * Reports a code with the caller's message to the static callback. The request methods without
     * a ReturnCallback parameter use it for every result they send.
     */
    public static void returnResults(int code, String message) {
        ReturnResultsInfo returnResultsInfo = new ReturnResultsInfo();
        returnResultsInfo.setCode(code);
        returnResultsInfo.setMessage(message);
        Gson gson = new Gson();
        String result = gson.toJson(returnResultsInfo);
        LogUtils.getInstance().i("httpResult", "returnResults=" + result);
        getReturnCallback().setReturnCallback(result);
    }


    /**
     * Builds the plain code and message JSON. It logs and returns the string but does not send it;
     * the callers pass it to their own callback.
     */
    public static String returnResultJSON(int code, String message) {
        ReturnResultsInfo returnResultsInfo = new ReturnResultsInfo();
        returnResultsInfo.setCode(code);
        returnResultsInfo.setMessage(message);
        Gson gson = new Gson();
        String result = gson.toJson(returnResultsInfo);
        LogUtils.getInstance().i("httpResult", "returnResultJSON=" + result);
        return result;
    }

    /**
     * Adds a string data field. getRequestAppToken uses it to send "true" or "false".
     */
    public static String returnResultJSON(int code, String message, String body) {
        ReturnResultsInfo returnResultsInfo = new ReturnResultsInfo();
        returnResultsInfo.setCode(code);
        returnResultsInfo.setMessage(message);
        returnResultsInfo.setData(body);
        Gson gson = new Gson();
        String result = gson.toJson(returnResultsInfo);
        LogUtils.getInstance().i("httpResult", "returnResultJSON=" + result);
        return result;
    }

    /**
     * Wraps company certificate data in OneInfo. requestBusinessCard uses it after filtering the
     * list, and requestEncryptionSignatureList uses it unfiltered. A null bean gives JSON without
     * a data field.
     */
    public static String returnResultJSON(int code, String message, BusinessCardDataBean businessCardDataBean) {
        OneInfo oneInfo = new OneInfo();
        oneInfo.setCode(code);
        oneInfo.setMessage(message);
        oneInfo.setData(businessCardDataBean);
        Gson gson = new Gson();
        String result = gson.toJson(oneInfo);
        LogUtils.getInstance().i("httpResult", "returnResultJSON=" + result);
        return result;
    }

    //印章列表
    public static String returnResultJSON(int code, String message, SignatureListDataInfo signatureListDataInfo) {
        // Wraps the signature list parsed by requestSealView in TwoInfo.
        TwoInfo twoInfo = new TwoInfo();
        twoInfo.setCode(code);
        twoInfo.setMessage(message);
        twoInfo.setData(signatureListDataInfo);
        Gson gson = new Gson();
        String result = gson.toJson(twoInfo);
        LogUtils.getInstance().i("httpResult", "returnResultJSON=" + result);
        return result;
    }

    //授权过户印章列表
    public static String returnResultJSON(int code, String message, AppSignatureListDataInfo appSignatureListDataInfo) {
        // Wraps the list returned by requestSignatureList in ThreeInfo.
        ThreeInfo threeInfo = new ThreeInfo();
        threeInfo.setCode(code);
        threeInfo.setMessage(message);
        threeInfo.setData(appSignatureListDataInfo);
        Gson gson = new Gson();
        String result = gson.toJson(threeInfo);
        LogUtils.getInstance().i("httpResult", "returnResultJSON=" + result);
        return result;
    }

    //是否需要下载证书
    public static IsNeedInfo returnResultJSON(int code, String message, NeedDownloadCertificate needDownloadCertificate) {
        // Returns the IsNeedInfo object itself rather than a string.
        IsNeedInfo isNeedInfo = new IsNeedInfo();
        isNeedInfo.setCode(code);
        isNeedInfo.setMessage(message);
        isNeedInfo.setData(needDownloadCertificate);
        Gson gson = new Gson();
        String result = gson.toJson(isNeedInfo);
        LogUtils.getInstance().i("httpResult", "returnResultJSON=" + result);
        // The JSON built above goes only to the log; the caller receives the object.
        return isNeedInfo;
    }

    //原文签名
    public static String returnResultJSON(int code, String message, MobilePhoneSignBean mobilePhoneSignBean) {
        // Wraps the phone sign result from requestMobilePhoneSign in FourInfo.
        FourInfo fourInfo = new FourInfo();
        fourInfo.setCode(code);
        fourInfo.setMessage(message);
        fourInfo.setData(mobilePhoneSignBean);
        Gson gson = new Gson();
        String result = gson.toJson(fourInfo);
        LogUtils.getInstance().i("httpResult", "returnResultJSON=" + result);
        return result;
    }

    //判断用户是否存在证书
    public static String returnResultJSON(int code, String message, IsExistCertBean isExistCertBean) {
        // Wraps the certificate-existence answer from requestIsExistCert in FiveInfo.
        FiveInfo fiveInfo = new FiveInfo();
        fiveInfo.setCode(code);
        fiveInfo.setMessage(message);
        fiveInfo.setData(isExistCertBean);
        Gson gson = new Gson();
        String result = gson.toJson(fiveInfo);
        LogUtils.getInstance().i("httpResult", "returnResultJSON=" + result);
        return result;
    }

    //原文验证
    public static String returnResultJSON(int code, String message, DetachedVerify detachedVerify) {
        // Wraps requestDetachedVerify's parsed bean in SixInfo, for both its result 0 and its
        // result 1.
        SixInfo sixInfo = new SixInfo();
        sixInfo.setCode(code);
        sixInfo.setMessage(message);
        sixInfo.setData(detachedVerify);
        Gson gson = new Gson();
        String result = gson.toJson(sixInfo);
        LogUtils.getInstance().i("httpResult", "returnResultJSON=" + result);
        return result;
    }
}
