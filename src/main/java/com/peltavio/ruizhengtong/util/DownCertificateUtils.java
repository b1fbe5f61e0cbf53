/*
 * Downloads, renews, supplements and deletes certificates for a queue of operations held in
 * effectiveTimeDataInfo, handling the head entry and choosing a helper by its caId: "1" uses
 * ZAApplyHelper, while "2" and "5" use CFCAApplyHelper, "5" through a P10 request chain.
 * downMultipleCertifcate registers callbacks and starts the helper. The start callback then picks
 * an apply, supplement or delay request from operationType, operationTypeTwo, double_certificate
 * and the counters. Result callbacks store flags, serials and names in SPUtils, post EventBus
 * events and call NetworkRequestUtil.requestRecord, whose reply in returnRcordCallback removes the
 * head and recurses until the list is empty. All state is static and shared by every flow, so only
 * one flow can run at a time.
 */
package com.peltavio.ruizhengtong.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.peltavio.ruizhengtong.Info.CFCAGetCrtInfo;
import com.peltavio.ruizhengtong.Info.DeleteDataInfo;
import com.peltavio.ruizhengtong.Info.EffectiveTimeDataInfo;
import com.peltavio.ruizhengtong.Info.GetCrtInfo;
import com.peltavio.ruizhengtong.Info.MobileCertDataInfo;
import com.peltavio.ruizhengtong.Info.P10DetachedInfo;
import com.peltavio.ruizhengtong.Info.RecordInfo;
import com.peltavio.ruizhengtong.Info.ReturnResultsInfo;
import com.peltavio.ruizhengtong.Info.StarInfo;
import com.peltavio.ruizhengtong.app.service.MessageEvent;
import com.peltavio.ruizhengtong.interfaces.ReturnCallback;
import com.google.gson.Gson;
import com.rentetia.security.bean.SM2Cipher;

import org.simple.eventbus.EventBus;

/*
 * 下载证书帮助类
 */
public class DownCertificateUtils {
    /**
     * 上下文
     */
    public static Context context;
    /**
     * Certificate password for the whole flow, written by setPassword and passed to every apply,
     * delay, supplement, RestPin and import call in this class.
     */
    public static  String password;
    /**
     * Display name for the current operation, set by initDialog or initGDCADialog; it is sent as
     * the name field of each record and stored under personalCAname or GDCApersonalCAname.
     */
    public static  String userName = "" ;
    public static String userNameTwo = "" ;
    /**
     * At most the first 18 characters of the head operation's id card, or empty for operation type
     * "4"; it is sent in records and stored under ComonName or GDCAComonName.
     */
    public static  String ComonName = "" ;
    public static String ComonNameTwo = "" ;
    /**
     * Taken from the head operation by downMultipleCertifcate; "1" selects the personal request
     * and delay calls, and any other value selects the corporate ones.
     */
    public static  String certificateType = "" ; //claimType:1 - 个人申请证书 2 - 机构申请证书
    /**
     * Head operation's type, copied here by the dialog init methods and compared with "1" to "5"
     * in every callback to choose what to request next.
     */
    public static  String operationType = "" ;
    /**
     * Compared with "1", "3" and "5" in the start callbacks to choose the second request of a
     * double-certificate flow, and in the ZA callbacks to decide whether next is set.
     */
    public static  String operationTypeTwo = "" ;
    /**
     * Step counters reset to 1 by initParameter and incremented after each successful apply, delay
     * or recovery. The corporate branches of initCFCA and initGDCA set them to 2, and the start
     * callbacks test delayCert == 1 to choose between the two supplement flag pairs.
     */
    public static  int frequency = 1 ;
    public static  int delayCert = 1 ;
    public static  int reApply = 1 ;
    public static  int num = 0 ;
    /**
     * False while an operation is about to start; the first successful start callback sets it true
     * and runs initCFCA or initGDCA, and every later restart of the same helper takes the
     * branching path instead.
     */
    public static boolean first = false;
    /**
     * Selects the double-certificate calls over the single personal or corporate calls in the init
     * methods, start callbacks and switch callbacks, and makes setRcord wait for a second record
     * before finishing.
     */
    public static  boolean double_certificate = false ;
    private static final String TAG = "DownCertificateUtils";
    /**
     * Operation queue for the flow; index 0 is always the operation being handled, and
     * deleteFirstDataAndToNest removes it once it is done.
     */
    private static EffectiveTimeDataInfo effectiveTimeDataInfo ;

    /**
     * Set true just before a server delete is requested after a failed apply, delay or recovery.
     */
    public static boolean delete = false ;
    /**
     * When true, setRcord ignores a successful record reply, so the queue is neither advanced nor
     * finished.
     */
    public static boolean invalid = false ;
    public static boolean isDownCert = false ;
    /**
     * Sent as the caId argument of the records made by the CFCA and ZA callbacks; it is set to "1"
     * or "2" before the helper starts, and the caId "5" path leaves it unchanged.
     */
    private static String CaOrg = "2";
    /**
     * In double-certificate mode setRcord finishes only when visit is above 1. For example,
     * initParameter sets visit to 1, the first successful record raises it to 2, and the second
     * record then triggers activation.
     */
    public static  int visit = 1 ;
    public static boolean automatic = false ;
    /**
     * Chooses the flag passed to DoubleDelay in the switch callbacks: at 1 it passes false, and
     * each successful delay adds one, so later switches pass true.
     */
    public static  int cut = 1 ;
    /**
     * Set true after a successful ZA apply or delay when operationTypeTwo is "5"; the start
     * callbacks then request the double supplement with flags true and false.
     */
    public static boolean next = false ;
    /**
     * Head operation of the caId "5" flow, captured by initFMCA and read by mCAFunctionCallBack
     * and setDownLoadMobileCert; it is only set once initFMCA has run.
     */
    private static EffectiveTimeDataInfo.OperationBean operationBean ;
    /**
     * Fixed value passed as the images argument of every requestRecord call in this class.
     */
    public  static  String images = "/9j/4AAQSkZJRgABAQAAAQABAAD/2wBDAAEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQH/2wBDAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQH/wAARCAEYARgDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwD7iRDjIJGQpbAAyMDGOccZzkEAk44wacq7nJA+9yrbiM7RyPfngjkAfjRGoY529OPm/g3AYJGMNnPA6ZHXHNTBAu3gknO0DAC59Qu045AY4Iz6ZFfmUH7sXbW2qTafTqtk7XS0snaKasl+lt3d0vd3e+607Oza7Ps99nAFlx9w/e4XdwCRg9Aenf8ALINLEBhiRk5OGPDNglc4OcYAGBwQQTz2UblO35iDk5ySPl5AwFUDI5GcDtkipEjwpXGQC3IJ+QHOcknr3yMYxxng1ai7LyerVrWvflTet979rJOz3E72e9tLbW0WvXRPr/wLBQMoBCkDHXLcc9jnpg5LYJP4mpAg5A6kZ6DIGAMnjPGBzj68inlWPQqDwOcchTyBjjJycMO464oUY6jC59QfU44H6AY6YJqlpzaaXclq3ql1Vr2vfRrr1smJ+ejVt767LbsrO/3CKmMn3+9wQDx6gZHPqPx5xKi4DE8HoB6++ccfl+fFPAyeQCBng56n2GD1Azg47twKTavAB28EHkY5598nbjjg54pq8uV2V09bW6312vu2+tm2nHcVl19NuuvW6tbTfvsR5ZSVLAgkHkBj1B4yNwHXHQ5HQilBJycAYyCTwfbPP07cemaOmeuB6cAdO38RGRnJ56GmvnIBzuPTtwc49uOpxnr3xSd79FZdtU/J93dqzvZvZJsHu0tb9d31/PfTy1HrgDO4Zxz2A45zzzjpnuBnoa4Txx438P8Ag3RbvXNd1RNMs9MSW9uboS7ZYoYImd3jt/KlS8EmCpgkAD4zGQ4RhznxV+M/hH4R+G9R8R+JReXun6fbySzR6SI5pFKOkI3vJtgjUySJEJHdsyMIlV5CEb8Dv2oP+Ckk3j2LUNC8FeFrODRobi+eHUfFFjBe3tuZXnW1GkhIbSKF7MT7t7x3PmSohCRrGYq0oUKuIqcsKcm7py1fKukm5Nuy17t+XQipUjCMpSeybSXWybsu2idvTsm19zeLP+CovwS0zW00bSr3xPqEMc8zXmp22hrcWU6OsixwmwmfS7hVEjCTzMeaWijUGRHkz+bn7Un7Ymt/H+GfwroyJovhib/kMQWSXem6f4igF9Fe6fZS216brUSto1nbz3RuroxpeRyw2kC2b+ZX536JPN4jv9QkRpZbxzbs8kwYqqSBvNuWbBKwx7woO1cyJhR3Orql/HZWb2kDTRT3klrDp0kUOUlhcSpIySkbluJAI3TG9tsrohzFX0uFyulHlm4xm1ZtvSN9/hUkuV31TTldWd78p5lTHSqp+zSjBpRT62bfW3bRbO8WnfpbS6tX1CW4kWTyNPjFrY2UUqrGzwQQLHIFjjDxxRvJczybnBlVY4lwCSuB/wAJB5uq6JM8kkBmuobmFxmSGOO8leNyxkZAqBQtu3yBlygC4BqxaWvlX1mjrJMZftn2xFZQ8LAzxxQtujklWUhYmVXwyjeSAWBCf2Emntp00Vyl/bppapJOrFhp8puCQN3kxq/2e3eOaVlAIKuxGCK9P2dNcqnGEXey5G+ZOKb5bKKsndq0Wm09G1qvMbd+dK9ldPmfMuVXTajo7SfL7jfNdu9kcrb6hZyaZGjzi2jhnMSCV2825jF3PcNIwOAsUIJSNeRulhOF3MK7DUrK48cWWmwFZWKanY3rIuZJ2trCa702dYogEVXmk1GKWQIMuGRwFXLHlL7QnsLTxVoWrWtxFfWFxZ2kTiNWuLCdp4lladhhQkizxuduYzbTxzBsjFereDNKnm8F63K0TG+8Mz2D20jIIby6OrQRJqNkzFmCxwy2kb7xK8ZkMTrgyAsWox3TW0Va3vWiuadpOVtE42lra99dURkqja933lb37ptJO0k7qUlu+Z2te6cXdHzjb2cqzRaTdlngknabUEtR5DSzQssUcN1clJWiWCKN3S1UcPM5yHyxTUNYvvD2oWtzpAfTEDs8csdxKyTzZk+0DDAb7cMDb4PCxoANrYx6FDpe7xJ4ovlhkn03SF04Fo03RtdXUbMizny9xkW6eO2ZVBwdrDPArD8Z6RNc+FNJ1yVAl0XvklhKfLCbGe0hkSKPI8mJVu43KDO4y72YyAk6wqRqLbZRu7Pld73tZPzercbX9612zlUJKStulTd7JQTTdpN7yXNeTdnrFystfTfC3iWbxHbWP2hZotVnuIN";

    public static void setContext(Context context) {
        DownCertificateUtils.context = context;
    }

    public static void setPassword(String password) {
        DownCertificateUtils.password = password;
    }

    /**
     * Resets the step counters and next before each operation starts, so the values from the
     * previous queue entry cannot steer the branch choices of the new one.
     */
    public static void initParameter(){
        frequency = 1;
        visit = 1 ;
        delayCert = 1 ;
        reApply = 1;
        cut = 1 ;
        next = false ;
    }

    /**
     * 根据不同的运营商，下载对应证书
     * @param context
     * @param password   证书密码
     * @param info   运营商集合
     */
    public static void downMultipleCertifcate(Context context,final String password,final EffectiveTimeDataInfo info) {
        // Only the application context is kept in the static field, because the callbacks and
        // delayed runnables use it long after the calling screen may be gone.
        DownCertificateUtils.setContext(context.getApplicationContext());
        DownCertificateUtils.setPassword(password);
        effectiveTimeDataInfo = info;
        // A null info or a null operation list takes the else branch, which clears the stored
        // flags and reports failure code 1.
        if (effectiveTimeDataInfo != null && effectiveTimeDataInfo.getOperation() != null) {
            certificateType = info.getOperation().get(0).getCertificateType();
            String caId = info.getOperation().get(0).getCaId();
            // Any caId other than "1", "2" or "5" matches no branch, so nothing is started and no
            // result is reported.
            if (TextUtils.equals(caId, "1")) {
                // Operation type "4" starts no SDK; the entry is removed and the next one is
                // handled. For example, with [type 4, type 1] the first entry is dropped and the
                // recursive call starts the type 1 entry.
                if(effectiveTimeDataInfo.getOperation().get(0).getOperationType().equals("4")){
                    deleteFirstDataAndToNest() ;
                    return;
                }
                // CaOrg, first and the counters must be set before start, because the start
                // callback reads first to decide whether to run initGDCA and the records read
                // CaOrg.
                CaOrg = "1";
                first = false;
                initParameter() ;
                // The callbacks are registered before start because the result of start arrives
                // through onStar on the registered listener.
                ZAApplyHelper.setOnClickListener(zaApplyCallBack);
                ZAApplyHelper.setOnFunctionClickListener(zaFunctionCallback);
                ZAApplyHelper.start(context);
            } else if (TextUtils.equals(caId, "2")) {
                if(effectiveTimeDataInfo.getOperation().get(0).getOperationType().equals("4")){
                    deleteFirstDataAndToNest() ;
                    return;
                }
                CaOrg = "2";
                first = false;
                initParameter() ;
                CFCAApplyHelper.setOnClickListener(cfcaApplyCallBack);
                CFCAApplyHelper.setOnFunctionClickListener(cfcaFunctionCallback);
                CFCAApplyHelper.start(context);
            } else if (TextUtils.equals(caId, "5")) {
                if(effectiveTimeDataInfo.getOperation().get(0).getOperationType().equals("4")){
                    deleteFirstDataAndToNest() ;
                    return;
                }
                // For caId "5" only the start callback acts: on code 200 it routes the function
                // results to mCAFunctionCallBack and begins the P10 chain through initFMCA, and
                // its other methods are empty.
                CFCAApplyHelper.setOnClickListener(new CFCAApplyCallBack() {
                    @Override
                    public void onCFCAStar(StarInfo info) {
                        Gson gson = new Gson();
                        LogUtils.getInstance().i("httpResult", "onCFCAStar=" + gson.toJson(info));
                        if (info.getCode() == 200) {
                            CFCAApplyHelper.setCAFunctionCallBack(mCAFunctionCallBack);
                            initFMCA();
                        } else {
                            // An empty SDK message is replaced by the fixed init-failure text, so
                            // the caller always receives a non-empty reason with code 1.
                            NetworkRequestUtil.returnResults(1, TextUtils.isEmpty(info.getMsg()) ? "SDK初始化失败" : info.getMsg());
                        }
                    }

                    @Override
                    public void onCFCAApply(CFCAGetCrtInfo getCrtInfo) {

                    }

                    @Override
                    public void onCFCASwitchCertificate(String s) {

                    }

                    @Override
                    public void onCFCADelay(CFCAGetCrtInfo info) {

                    }

                    @Override
                    public void onCFCARecoveryCert(CFCAGetCrtInfo info) {

                    }

                    @Override
                    public void onCFCAResponseFaied(String msg) {

                    }
                });
                CFCAApplyHelper.start(context);
            }
        } else {
            // With no operations, the personal flags, serials and names are cleared for the plain,
            // GDCA and FM prefixes, along with the corporate ones, before failure code 1 is
            // reported.
            SPUtils.put(context, "personalCA", false);
            SPUtils.put(context, "personalCASN", "");
            SPUtils.put(context, "personalCAname", "");
            SPUtils.put(context, "GDCApersonalCA", false);
            SPUtils.put(context, "GDCApersonalCASN", "");
            SPUtils.put(context, "GDCApersonalCAname", "");
            SPUtils.put(context, "FMpersonalCA", false);
            SPUtils.put(context, "FMpersonalCASN", "");
            SPUtils.put(context, "FMpersonalCAname", "");
            SPUtils.put(context, "corporateCA", false);
            SPUtils.put(context, "corporateCASN", "");
            SPUtils.put(context, "corporateCAname", "");
            NetworkRequestUtil.returnResults(1, "下载证书失败，请重新下载证书");
        }
    }

    /**
     * Fills ComonName and userName from the head operation. An id card of 20 characters keeps its
     * first 18, while one of 17 or fewer is kept whole. Type "1" takes getName, and types "2" to
     * "5" take getCn; any other type keeps the previous userName. Type "4" does not store the
     * name.
     */
    private static void initDialog() {
        operationType = effectiveTimeDataInfo.getOperation().get(0).getOperationType();
        String id_card = effectiveTimeDataInfo.getOperation().get(0).getIdCard();
        if(operationType.equals("4") || TextUtils.isEmpty(id_card)){
            ComonName = "" ;
        } else {
            ComonName = id_card.length() > 17 ? id_card.substring(0,18):id_card;
        }
        if (operationType.equals("1")) {
            userName = effectiveTimeDataInfo.getOperation().get(0).getName();
        } else if (operationType.equals("2")) {
            userName = effectiveTimeDataInfo.getOperation().get(0).getCn();
        } else if (operationType.equals("3")) {
            userName = effectiveTimeDataInfo.getOperation().get(0).getCn();
        } else if (operationType.equals("5")) {
            userName = effectiveTimeDataInfo.getOperation().get(0).getCn();
        }else if (operationType.equals("4")){
            userName = effectiveTimeDataInfo.getOperation().get(0).getCn();
        }
        if(!operationType.equals("4")){
            SPUtils.put(context, "personalCAname", userName);
        }
    }

    /**
     * Issues the first request of a CFCA operation after the start callback: a double request, or
     * a personal or corporate one by certificateType. Each is followed by a supplement when
     * CFCAApplyHelper.Supplement reports one is needed. The corporate branch sets the counters to
     * 2, so a later start sees delayCert above 1.
     */
    private static void initCFCA() {
        if (double_certificate) {
            initDialog();
            CFCAApplyHelper.ApplyDoubleCertificate(context,password,false,effectiveTimeDataInfo);
            if(CFCAApplyHelper.Supplement(context)){
                CFCAApplyHelper.ApplySupplementDoubleCertificate(context,password,false,false,effectiveTimeDataInfo);
            }
        } else {
            if (certificateType.equals("1")) {
                initDialog();
                CFCAApplyHelper.ApplyPersonalCA(context, password,effectiveTimeDataInfo);
                if(CFCAApplyHelper.Supplement(context)){
                    CFCAApplyHelper.ApplySupplement(context,password,false,effectiveTimeDataInfo);
                }
            } else {
                initDialog();
                CFCAApplyHelper.ApplyCorporateCA(context, password,effectiveTimeDataInfo);
                if(CFCAApplyHelper.Supplement(context)){
                    CFCAApplyHelper.ApplySupplement(context,password,false,effectiveTimeDataInfo);
                }
                frequency = 2;
                visit = 2 ;
                delayCert = 2 ;
                reApply = 2;
            }
        }
    }

    /**
     * Same derivation as initDialog, but the name is stored under GDCApersonalCAname, which the ZA
     * delay failure path and the delete paths read back.
     */
    private static void initGDCADialog() {
        operationType = effectiveTimeDataInfo.getOperation().get(0).getOperationType();
        String id_card = effectiveTimeDataInfo.getOperation().get(0).getIdCard();
        if(operationType.equals("4") || TextUtils.isEmpty(id_card)){
            ComonName = "" ;
        } else {
            ComonName = id_card.length() > 17 ? id_card.substring(0,18):id_card;
        }
        if (operationType.equals("1")) {
            userName = effectiveTimeDataInfo.getOperation().get(0).getName();
        } else if (operationType.equals("2")) {
            userName = effectiveTimeDataInfo.getOperation().get(0).getCn();
        } else if (operationType.equals("3")) {
            userName = effectiveTimeDataInfo.getOperation().get(0).getCn();
        } else if (operationType.equals("5")) {
            userName = effectiveTimeDataInfo.getOperation().get(0).getCn();
        }else if (operationType.equals("4")){
            userName = effectiveTimeDataInfo.getOperation().get(0).getCn();
        }
        if(!operationType.equals("4")){
            SPUtils.put(context, "GDCApersonalCAname", userName);
        }
    }

    /**
     * ZA counterpart of initCFCA: the same choice of double, personal or corporate requests, an
     * optional supplement, and counters set to 2 for corporate certificates.
     */
    private static void initGDCA() {
        if (double_certificate) {
            initGDCADialog();
            ZAApplyHelper.ApplyDoubleCertificate(context,password,false,effectiveTimeDataInfo);
            if(ZAApplyHelper.Supplement(context)){
                ZAApplyHelper.ApplySupplementDoubleCertificate(context,password,false,false,effectiveTimeDataInfo);
            }
        } else {
            if (certificateType.equals("1")) {
                initGDCADialog();
                ZAApplyHelper.ApplyPersonalCA(context, password,effectiveTimeDataInfo);
                if(ZAApplyHelper.Supplement(context)){
                    ZAApplyHelper.ApplySupplement(context,password,false,effectiveTimeDataInfo);
                }
            } else {
                initGDCADialog();
                ZAApplyHelper.ApplyCorporateCA(context, password,effectiveTimeDataInfo);
                if(ZAApplyHelper.Supplement(context)){
                    ZAApplyHelper.ApplySupplement(context,password,false,effectiveTimeDataInfo);
                }
                frequency = 2;
                visit = 2 ;
                delayCert = 2 ;
                reApply = 2;
            }
        }
    }

    /**
     * Fixes operationBean to the current head and asks for a detached P10 with the password; the
     * reply comes back through mCAFunctionCallBack.p10Request.
     */
    private static void initFMCA(){
        operationBean = effectiveTimeDataInfo.getOperation().get(0);
        CFCAApplyHelper.P10_detached(operationBean, password);
    }

    /**
     * Reports a failed step with the stored userId, device model, OS release and app version; the
     * caller passes "1" for an apply, "6" when the modify preference is "1", or the operation type
     * itself.
     */
    private static void uploadDownCertFailRecord(String operationType) {
        NetworkRequestUtil.uploadDownCertFailRecord(SPUtils.get(context, "userId", "").toString(), "安卓", Build.MODEL, Build.VERSION.RELEASE, "军队采购", SystemUtil.getAppVersionName(context), operationType);
    }

    /**
     * Drives the caId "5" chain: p10Request passes the P10 value to AlterCert, and the certificate
     * returns through caApplyRequest or importCert. These then either store it and request another
     * P10, or store it and send a record whose reply reaches returnRcordCallback.
     */
    private static CAFunctionCallBack mCAFunctionCallBack = new CAFunctionCallBack() {
        @Override
        public void p10Request(String responseJsonData) {
            P10DetachedInfo detachedInfo = new Gson().fromJson(responseJsonData, P10DetachedInfo.class);
            // Only code 200 continues to AlterCert; any other code is reported with the code in
            // brackets, for example "【500】证书申请失败" for code 500.
            if (detachedInfo.getCode() == 200){
                CFCAApplyHelper.AlterCert(context,operationBean,password,detachedInfo.getP10Value());
            } else {
                uploadDownCertFailRecord(operationBean.getOperationType());
                NetworkRequestUtil.returnResults(1, "【" + detachedInfo.getCode() + "】证书申请失败");
            }
        }

        @Override
        public void caApplyRequest(String responseJsonData) {
            CFCAGetCrtInfo info = new Gson().fromJson(responseJsonData,CFCAGetCrtInfo.class);
            if(info.getCode() == 200){
                // caTypeCFB is true unless this is a type "5" operation whose FM flag is already
                // set. Trace for a personal type 5 with FMpersonalCA false: the flag is true, so
                // the certificate is stored and another P10 is requested; on the next reply
                // FMpersonalCA is true, so the record branch runs.
                boolean caTypeCFB = true;
                if(operationBean.getOperationType().equals("5")){
                    if(operationBean.getCertificateType().equals("1") && (SPUtils.get(context,"FMpersonalCA",false).equals(true))){
                        caTypeCFB = false ;
                    } else if(operationBean.getCertificateType().equals("2") && (SPUtils.get(context,"FMcorporateCA",false).equals(true))){
                        caTypeCFB = false;
                    }
                }
                // Operation type "1" uses the holder name; every other type uses the cn field,
                // both for the stored name and in the record.
                String name = operationBean.getCn();
                if(TextUtils.equals(operationBean.getOperationType(),"1")){
                    name = operationBean.getName();
                }
                if(operationBean.getOperationType().equals("5") && caTypeCFB){
                    // The first pass of a type "5" operation stores the sign certificate and its
                    // serial, puts that serial on operationBean and restarts the P10 step, so the
                    // second pass uses the new serial.
                    String certificate = info.getData().getSignCertificate();
                    String serialNumber = CertParseUtil.getSerialNumber(certificate);
                    if(operationBean.getCertificateType().equals("1")){
                        SPUtils.put(context,"FMpersonalCA",true);
                        SPUtils.put(context,"FMpersonalCAname",name);
                        SPUtils.put(context,"FMpersonalCASN",serialNumber);
                        SPUtils.put(context,"FMpersonalCertBase64",certificate);
                    } else {
                        SPUtils.put(context,"FMcorporateCA",true);
                        SPUtils.put(context,"FMcorporateCAname",name);
                        SPUtils.put(context,"FMcorporateCASN",serialNumber);
                        SPUtils.put(context,"FMcorporateCertBase64",certificate);
                    }
                    operationBean.setSerialNumber(serialNumber);
                    CFCAApplyHelper.P10_detached(operationBean,password);
                } else if(operationBean.getCertificateType().equals("1")){
                    //个人证书
                    String certificate = info.getData().getSignCertificate();
                    // The validity dates and serial are parsed from the sign certificate itself,
                    // and the accept code from the reply is sent with the record; the personalCA
                    // event is posted before the record request.
                    String startTime = CertParseUtil.StartDate(certificate);
                    String endTime = CertParseUtil.EndDate(certificate);
                    String serialNumber = CertParseUtil.getSerialNumber(certificate);
                    String accpetCode = info.getData().getAcceptCode();
                    SPUtils.put(context,"FMpersonalCA",true);
                    SPUtils.put(context,"FMpersonalCAname",name);
                    SPUtils.put(context,"FMpersonalCASN",serialNumber);
                    SPUtils.put(context,"FMpersonalCertBase64",certificate);
                    LogUtils.getInstance().i("startTime=" + startTime + "&&&endTime=" + endTime + "&&&serialNumber=" + serialNumber);
                    EventBus.getDefault().post(new MessageEvent("成功"), "personalCA");
                    NetworkRequestUtil.requestRecord(context, SPUtils.get(context, "userId", "").toString(),
                            serialNumber, operationBean.getCertificateType(), CFCAApplyHelper.getIdCard(operationBean.getIdCard()), name, startTime, endTime, "0", accpetCode, images, operationBean.getOperationType(),operationBean.getCaId(), returnRcordCallback);
                } else {
                    //机构证书
                    String certificate = info.getData().getSignCertificate();
                    String startTime = CertParseUtil.StartDate(certificate);
                    String endTime = CertParseUtil.EndDate(certificate);
                    String serialNumber = CertParseUtil.getSerialNumber(certificate);
                    String accpetCode = info.getData().getAcceptCode();
                    SPUtils.put(context, "FMcorporateCA", true);
                    SPUtils.put(context, "FMcorporateCAname", name);
                    SPUtils.put(context, "FMcorporateCASN", serialNumber);
                    SPUtils.put(context, "FMcorporateCertBase64", certificate);
                    NetworkRequestUtil.requestRecord(context, SPUtils.get(context, "userId", "").toString(),
                            serialNumber, operationBean.getCertificateType(), CFCAApplyHelper.getIdCard(operationBean.getIdCard()), name, startTime, endTime, "0", accpetCode, images,operationBean.getOperationType(),operationBean.getCaId(), returnRcordCallback);
                }
            } else {
                // Failures for caId "4" or operation type "1" are reported and stop the flow.
                // Otherwise the stored flags of the matching certificate type are cleared for all
                // three prefixes, and a server delete is requested with 1 for personal or 2 for
                // corporate.
                if(operationBean.getCaId().equals("4")){
                    uploadDownCertFailRecord(operationBean.getOperationType());
                    NetworkRequestUtil.returnResults(1,info.getMsg());
                } else if(TextUtils.equals(operationBean.getOperationType(),"1")){
                    uploadDownCertFailRecord(operationBean.getOperationType());
                    NetworkRequestUtil.returnResults(1,info.getMsg());
                } else {
                    delete = true;
                    if (operationBean.getCertificateType().equals("1")) {
                        SPUtils.put(context, "personalCA", false);
                        SPUtils.put(context, "personalCASN", "");
                        SPUtils.put(context, "personalCAname", "");
                        SPUtils.put(context, "GDCApersonalCA", false);
                        SPUtils.put(context, "GDCApersonalCASN", "");
                        SPUtils.put(context, "GDCApersonalCAname", "");
                        SPUtils.put(context, "FMpersonalCA", false);
                        SPUtils.put(context, "FMpersonalCASN", "");
                        SPUtils.put(context, "FMpersonalCAname", "");
                        NetworkRequestUtil.requestDeleteCertificate(context, SPUtils.get(context, "userId", "").toString(), 1);
                    } else {
                        SPUtils.put(context, "corporateCA", false);
                        SPUtils.put(context, "corporateCASN", "");
                        SPUtils.put(context, "corporateCAname", "");
                        SPUtils.put(context, "GDCAcorporateCA", false);
                        SPUtils.put(context, "GDCAcorporateCASN", "");
                        SPUtils.put(context, "GDCAcorporateCAname", "");
                        SPUtils.put(context, "FMcorporateCA", false);
                        SPUtils.put(context, "FMcorporateCASN", "");
                        SPUtils.put(context, "FMcorporateCAname", "");
                        NetworkRequestUtil.requestDeleteCertificate(context, SPUtils.get(context, "userId", "").toString(), 2);
                    }
                }
            }
        }

        @Override
        public void importCert(String certBase64) {
            // Same decisions as the success path of caApplyRequest, but the certificate arrives as
            // base64 and the records carry an empty accept code.
            boolean caTypeCFB = true;
            if(operationBean.getOperationType().equals("5")){
                if(operationBean.getCertificateType().equals("1") && (SPUtils.get(context,"FMpersonalCA",false).equals(true))){
                    caTypeCFB = false ;
                } else if(operationBean.getCertificateType().equals("2") && (SPUtils.get(context,"FMcorporateCA",false).equals(true))){
                    caTypeCFB = false;
                }
            }
            String name = operationBean.getCn();
            if(TextUtils.equals(operationBean.getOperationType(),"1")){
                name = operationBean.getName();
            }
            if(operationBean.getOperationType().equals("5") && caTypeCFB){
                String serialNumber = CertParseUtil.getSerialNumber(certBase64);
                if(operationBean.getCertificateType().equals("1")){
                    SPUtils.put(context,"FMpersonalCA",true);
                    SPUtils.put(context,"FMpersonalCAname",name);
                    SPUtils.put(context,"FMpersonalCASN",serialNumber);
                    SPUtils.put(context,"FMpersonalCertBase64",certBase64);
                } else {
                    SPUtils.put(context,"FMcorporateCA",true);
                    SPUtils.put(context,"FMcorporateCAname",name);
                    SPUtils.put(context,"FMcorporateCASN",serialNumber);
                    SPUtils.put(context,"FMcorporateCertBase64",certBase64);
                }
                operationBean.setSerialNumber(serialNumber);
                CFCAApplyHelper.P10_detached(operationBean,password);
            } else if(operationBean.getCertificateType().equals("1")){
                //个人证书
                String startTime = CertParseUtil.StartDate(certBase64);
                String endTime =  CertParseUtil.EndDate(certBase64);
                String serialNumber = CertParseUtil.getSerialNumber(certBase64);
                SPUtils.put(context, "FMpersonalCA", true);
                SPUtils.put(context, "FMpersonalCAname", name);
                SPUtils.put(context, "FMpersonalCASN", serialNumber);
                SPUtils.put(context, "FMpersonalCertBase64",certBase64);
                LogUtils.getInstance().i("startTime=" + startTime + "&&&endTime=" + endTime + "&&&serialNumber=" + serialNumber);
                EventBus.getDefault().post(new MessageEvent("成功"), "personalCA");
                NetworkRequestUtil.requestRecord(context, SPUtils.get(context, "userId", "").toString(),
                        serialNumber, operationBean.getCertificateType(), CFCAApplyHelper.getIdCard(operationBean.getIdCard()), name, startTime, endTime, "0", "", images,operationBean.getOperationType(),operationBean.getCaId(), returnRcordCallback);
            } else {
                //机构证书
                String startTime =  CertParseUtil.StartDate(certBase64);
                String endTime = CertParseUtil.EndDate(certBase64);
                String serialNumber = CertParseUtil.getSerialNumber(certBase64);
                SPUtils.put(context, "FMcorporateCA", true);
                SPUtils.put(context, "FMcorporateCAname", name);
                SPUtils.put(context, "FMcorporateCASN", serialNumber);
                SPUtils.put(context, "FMcorporateCertBase64",certBase64);
                NetworkRequestUtil.requestRecord(context, SPUtils.get(context, "userId", "").toString(),
                        serialNumber, operationBean.getCertificateType(), CFCAApplyHelper.getIdCard(operationBean.getIdCard()), name, startTime, endTime, "0", "", images,operationBean.getOperationType(),operationBean.getCaId(), returnRcordCallback);
            }

        }
    };

    /*
     * CFCA 证书申请回调
     */
    private static CFCAApplyCallBack cfcaApplyCallBack = new CFCAApplyCallBack() {
        @Override
        public void onCFCAStar(StarInfo starInfo) {
            Gson gson = new Gson();
            LogUtils.getInstance().i("httpResult","onCFCAStar=" + gson.toJson(starInfo));
            // A non-200 start is reported at once. Otherwise the first start of an operation sets
            // first, resets the counters and runs initCFCA, and later starts choose the next
            // request from the personalCA flag.
            if(starInfo.getCode() == 200){
                if (first) {
                    if (SPUtils.get(context, "personalCA", false).equals(true)) {
                        if (double_certificate) {
                            // With a personal certificate held and no corporate one, delayCert
                            // decides the supplement flags. For example, operationType "5",
                            // operationTypeTwo "3" and delayCert 1 request
                            // ApplySupplementDoubleCertificate with false and true; once delayCert
                            // is 2 the flags are true and false.
                            if(operationType.equals("5") && operationTypeTwo.equals("3") && SPUtils.get(context, "corporateCA", false).equals(false)){
                                if(delayCert == 1){
                                    CFCAApplyHelper.ApplySupplementDoubleCertificate(context,password,false,true,effectiveTimeDataInfo);
                                } else {
                                    CFCAApplyHelper.ApplySupplementDoubleCertificate(context,password,true,false,effectiveTimeDataInfo);
                                }
                            } else if(operationType.equals("5") && operationTypeTwo.equals("1") && SPUtils.get(context, "corporateCA", false).equals(false)){
                                if(delayCert == 1){
                                    CFCAApplyHelper.ApplySupplementDoubleCertificate(context,password,false,true,effectiveTimeDataInfo);
                                } else {
                                    CFCAApplyHelper.ApplyDoubleCertificate(context,password,true,effectiveTimeDataInfo);
                                }
                            }else if(operationTypeTwo.equals("5")){
                                if(SPUtils.get(context, "corporateCA", false).equals(true)){
                                    CFCAApplyHelper.ApplySupplementDoubleCertificate(context,password,true,true,effectiveTimeDataInfo);
                                } else if(next){
                                    CFCAApplyHelper.ApplySupplementDoubleCertificate(context,password,true,false,effectiveTimeDataInfo);
                                }else if(operationType.equals("4") || operationType.equals("3")){
                                    CFCAApplyHelper.ApplySupplementDoubleCertificate(context,password,true,false,effectiveTimeDataInfo);
                                } else {
                                    CFCAApplyHelper.ApplySupplementDoubleCertificate(context,password,false,true,effectiveTimeDataInfo);
                                }
                            } else {
                                // For type "4" followed by type "1" or "3", all four counters move
                                // up before the double request. For example, visit goes from 1 to
                                // 2, so the next successful record counts as the final one in
                                // setRcord.
                                if(operationType.equals("4")){
                                    if(operationTypeTwo.equals("1")){
                                        frequency ++;
                                        delayCert ++;
                                        reApply ++;
                                        visit ++;
                                    } else if(operationTypeTwo.equals("3")){
                                        frequency ++;
                                        delayCert ++;
                                        reApply ++;
                                        visit ++;
                                    }
                                }
                                CFCAApplyHelper.ApplyDoubleCertificate(context,password,true,effectiveTimeDataInfo);
                            }
                        } else {
                            // With a personal certificate held in single mode, type "5" requests
                            // the double supplement, a second operation of type "5" requests the
                            // plain supplement, and anything else requests the corporate
                            // certificate.
                            if (operationType.equals("5")) {
                                CFCAApplyHelper.ApplySupplementDoubleCertificate(context,password,false,true,effectiveTimeDataInfo);
                            } else if(operationTypeTwo.equals("5")){
                                CFCAApplyHelper.ApplySupplement(context,password,true,effectiveTimeDataInfo);
                            }else {
                                CFCAApplyHelper.ApplyCorporateCA(context,password,effectiveTimeDataInfo);
                            }
                        }
                    } else {
                        // With no personal certificate stored, type "5" asks for a supplement, and
                        // every other type asks for a fresh double or personal certificate.
                        if (double_certificate) {
                            if (operationType.equals("5")) {
                                CFCAApplyHelper.ApplySupplementDoubleCertificate(context,password,false,true,effectiveTimeDataInfo);
                            } else {
                                CFCAApplyHelper.ApplyDoubleCertificate(context,password,false,effectiveTimeDataInfo);
                            }
                        } else {
                            if (operationType.equals("5")) {
                                CFCAApplyHelper.ApplySupplement(context,password,true,effectiveTimeDataInfo);
                            } else {
                                CFCAApplyHelper.ApplyPersonalCA(context,password,effectiveTimeDataInfo);
                            }
                        }
                    }
                } else {
                    automatic = false;
                    first = true;
                    initParameter();
                    initCFCA();
                }
            } else {
                NetworkRequestUtil.returnResults(1,TextUtils.isEmpty(starInfo.getMsg()) ? "SDK初始化失败" : starInfo.getMsg());
            }
        }

        @Override
        public void onCFCAApply(CFCAGetCrtInfo info) {
            Gson gson = new Gson();
            LogUtils.getInstance().i("httpResult","onCFCAApply=" + gson.toJson(info));
            // On success the personal flag, ComonName and the serial reported by the reply are
            // stored before the record is sent with certificate type "1". The counters rise only
            // after the record call is made.
            if(info.getCode() == 200){
                /*
                 * 成功
                 */
                LogUtils.getInstance().i(TAG,"申请个人证书成功");
                SPUtils.put(context,"personalCA",true);
                String signCertificate = info.getData().getSignCertificate();
                SPUtils.put(context, "ComonName", ComonName);
                String startDate = CertParseUtil.StartDate(signCertificate);
                String endDate = CertParseUtil.EndDate(signCertificate);
                String name = userName;
                String SerialNumber = info.getData().getSerialNo();
                String accpetCode = info.getData().getAcceptCode();
                SPUtils.put(context,"personalCASN",SerialNumber);
                EventBus.getDefault().post(new MessageEvent("成功"), "personalCA");
                NetworkRequestUtil.requestRecord(context, SPUtils.get(context, "userId", "").toString(),
                        SerialNumber, "1", ComonName, name, startDate, endDate, "0", accpetCode, images,operationType,CaOrg,returnRcordCallback);
                frequency ++;
                delayCert ++;
                reApply ++;
            } else {
                // A failed apply is reported as "6" when the modify preference is "1", and as "1"
                // otherwise, before the bracketed code is returned to the caller.
                if (SPUtils.get(context, "modify", "").equals("1")) {
                    uploadDownCertFailRecord("6");

                } else {
                    uploadDownCertFailRecord("1");
                }
                /*
                 * 失败
                 */
                NetworkRequestUtil.returnResults(1,"【" + info.getCode() + "】证书申请失败") ;
            }

        }

        @Override
        public void onCFCASwitchCertificate(String code) {
            LogUtils.getInstance().i("httpResult","onCFCASwitchCertificate=" + code);
            // In double mode type "4" always calls DoubleDelay with true and raises delayCert and
            // visit. Other types call it only for a non-empty code, with false while cut is 1 and
            // true after a successful delay.
            if (double_certificate) {
                if(operationType.equals("4")){
                    CFCAApplyHelper.DoubleDelay(context,password,true,effectiveTimeDataInfo);
                    delayCert ++;
                    visit ++ ;
                }else if(cut == 1){
                    if(!TextUtils.isEmpty(code)){
                        CFCAApplyHelper.DoubleDelay(context,password,false,effectiveTimeDataInfo);
                    }
                } else {
                    if( !TextUtils.isEmpty(code)){
                        CFCAApplyHelper.DoubleDelay(context,password,true,effectiveTimeDataInfo);
                    }
                }
            } else {
                // In single mode a non-empty code triggers the personal or corporate delay by
                // certificateType; an empty code triggers nothing.
                if (certificateType.equals("1")) {
                    if (!TextUtils.isEmpty(code)) {
                        CFCAApplyHelper.PersonalCADelay(context, password, effectiveTimeDataInfo);
                    }
                } else {
                    if (!TextUtils.isEmpty(code)) {
                        CFCAApplyHelper.CorporateCADelay(context, password, effectiveTimeDataInfo);
                    }
                }
            }
        }

        @Override
        public void onCFCADelay(CFCAGetCrtInfo info) {
            Gson gson = new Gson();
            LogUtils.getInstance().i("httpResult","onCFCADelay=" + gson.toJson(info));
            // A successful delay stores and records the certificate like an apply and also raises
            // cut, so the next switch in double mode passes true to DoubleDelay.
            if(info.getCode() == 200){
                LogUtils.getInstance().i(TAG, "延期个人证书成功");
                //保存证书
                SPUtils.put(context, "personalCA", true);
                String signCertificate = info.getData().getSignCertificate();
                SPUtils.put(context, "ComonName", ComonName);
                String startDate = CertParseUtil.StartDate(signCertificate);
                String endDate = CertParseUtil.EndDate(signCertificate);
                String name = userName;
                String SerialNumber = info.getData().getSerialNo();
                String accpetCode = info.getData().getAcceptCode();
                SPUtils.put(context, "personalCASN", SerialNumber);
                NetworkRequestUtil.requestRecord(context, SPUtils.get(context, "userId", "").toString(), SerialNumber, "1", ComonName, name, startDate, endDate, "0", accpetCode, images,operationType,CaOrg,returnRcordCallback);
                EventBus.getDefault().post(new MessageEvent("成功"), "personalCA");
                delayCert ++;
                frequency ++ ;
                reApply ++;
                cut++ ;
            } else {
                // A failed delay of type "5" clears the personal flag and serials, posts finish
                // and requests server delete type 3 after 200 ms. The Handler is created without
                // arguments, so the runnable runs on the calling thread's looper.
                if(operationType.equals("5")){
                    uploadDownCertFailRecord(operationType);
                    delete = true ;
                    SPUtils.put(context, "personalCA", false);
                    SPUtils.put(context, "personalCASN", "");
                    SPUtils.put(context, "GDCApersonalCASN", "");
                    EventBus.getDefault().post(new MessageEvent("finish"), "finish");
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NetworkRequestUtil.requestDeleteCertificate(context, SPUtils.get(context, "userId", "").toString(), 3);
                        }
                    }, 200);
                } else {
                    // Other failed delays reset the PIN of the certificate named by personalCAname
                    // using the flow password before reporting the bracketed code.
                    CFCAApplyHelper.RestPin(SPUtils.get(context, "personalCAname", "").toString(), password);
                    uploadDownCertFailRecord(operationType);
                    LogUtils.getInstance().i(TAG, "个人延期" + info.getMsg());
                    NetworkRequestUtil.returnResults(1, "【" + info.getCode() + "】证书延期失败");
                }
            }
        }

        @Override
        public void onCFCARecoveryCert(CFCAGetCrtInfo info) {
            Gson gson = new Gson();
            LogUtils.getInstance().i("httpResult","onCFCARecoveryCert=" + gson.toJson(info));
            if (info.getCode() == 200) {
                LogUtils.getInstance().i(TAG, "补证个人证书成功");
                //保存证书
                SPUtils.put(context, "personalCA", true);
                String signCertificate = info.getData().getSignCertificate();
                SPUtils.put(context, "ComonName", ComonName);
                String startDate = CertParseUtil.StartDate(signCertificate);
                String endDate = CertParseUtil.EndDate(signCertificate);
                String name = userName;
                String SerialNumber = info.getData().getSerialNo();
                String accpetCode = info.getData().getAcceptCode();
                SPUtils.put(context, "personalCASN", SerialNumber);
                // A recovered type "5" certificate restarts the CFCA helper with delayCert set to
                // 1 and sends no record here; the start callback then issues the next request with
                // first already true. Other types record the certificate and raise delayCert.
                if (operationType.equals("5")) {
                    CFCAApplyHelper.start(context);
                    delayCert = 1;
                } else {
                    SPUtils.put(context, "personalCA", true);
                    delayCert++;
                }
                EventBus.getDefault().post(new MessageEvent("成功"), "personalCA");
                if (!operationType.equals("5")) {
                    NetworkRequestUtil.requestRecord(context, SPUtils.get(context, "userId", "").toString(), SerialNumber, "1", ComonName, name, startDate, endDate, "0", accpetCode, images, operationType, CaOrg, returnRcordCallback);
                }
                frequency++;
                reApply++;
            } else {
                // A failed recovery requests server delete type 3 at once, with no delay.
                uploadDownCertFailRecord(operationType);
                delete = true;
                NetworkRequestUtil.requestDeleteCertificate(context, SPUtils.get(context, "userId", "").toString(), 3);
            }
        }

        @Override
        public void onCFCAResponseFaied(String msg) {
            LogUtils.getInstance().i("httpResult","onCFCAResponseFaied=" + msg);
            // An empty failure message is dropped, so nothing is returned to the caller in that
            // case.
            if(!TextUtils.isEmpty(msg)){
                NetworkRequestUtil.returnResults(1,msg);
            }
        }
    };

    /*
     * 广东CA 证书申请回调
     */
    private static ZAApplyCallBack zaApplyCallBack = new ZAApplyCallBack() {
        @Override
        public void onStar(StarInfo starInfo) {
            Gson gson = new Gson();
            LogUtils.getInstance().i("httpResult","onGDCAStar=" + gson.toJson(starInfo));
            // Unlike the CFCA start callback, first is tested before the code; the first start
            // runs initGDCA only when the SDK started.
            if(first){
                if(starInfo.getCode() == 200){
                    // This branch mirrors the CFCA start callback but reads the GDCApersonalCA
                    // flag. In the single-mode held branch only operationTypeTwo is tested, with
                    // no check of operationType "5".
                    if (SPUtils.get(context, "GDCApersonalCA", false).equals(true)) {
                        if (double_certificate) {
                            if(operationType.equals("5") && operationTypeTwo.equals("3") && SPUtils.get(context, "corporateCA", false).equals(false)){
                                if(delayCert == 1){
                                    ZAApplyHelper.ApplySupplementDoubleCertificate(context,password,false,true,effectiveTimeDataInfo);
                                } else {
                                    ZAApplyHelper.ApplySupplementDoubleCertificate(context,password,true,false,effectiveTimeDataInfo);
                                }
                            } else if(operationType.equals("5") && operationTypeTwo.equals("1") && SPUtils.get(context, "corporateCA", false).equals(false)){
                                if(delayCert == 1){
                                    ZAApplyHelper.ApplySupplementDoubleCertificate(context,password,false,true,effectiveTimeDataInfo);
                                } else {
                                    ZAApplyHelper.ApplyDoubleCertificate(context,password,true,effectiveTimeDataInfo);
                                }
                            }else if(operationTypeTwo.equals("5")){
                                if(SPUtils.get(context, "corporateCA", false).equals(true)){
                                    ZAApplyHelper.ApplySupplementDoubleCertificate(context,password,true,true,effectiveTimeDataInfo);
                                } else if(next){
                                    ZAApplyHelper.ApplySupplementDoubleCertificate(context,password,true,false,effectiveTimeDataInfo);
                                }else if(operationType.equals("4") || operationType.equals("3")){
                                    ZAApplyHelper.ApplySupplementDoubleCertificate(context,password,true,false,effectiveTimeDataInfo);
                                } else {
                                    ZAApplyHelper.ApplySupplementDoubleCertificate(context,password,false,true,effectiveTimeDataInfo);
                                }
                            } else {
                                if(operationType.equals("4")){
                                    if(operationTypeTwo.equals("1")){
                                        frequency ++;
                                        delayCert ++;
                                        reApply ++;
                                        visit ++;
                                    } else if(operationTypeTwo.equals("3")){
                                        frequency ++;
                                        delayCert ++;
                                        reApply ++;
                                        visit ++;
                                    }
                                }
                                ZAApplyHelper.ApplyDoubleCertificate(context,password,true,effectiveTimeDataInfo);
                            }
                        } else {
                            if(operationTypeTwo.equals("5")){
                                ZAApplyHelper.ApplySupplement(context,password,true,effectiveTimeDataInfo);
                            }else {
                                ZAApplyHelper.ApplyCorporateCA(context,password,effectiveTimeDataInfo);
                            }
                        }
                    } else {
                        if (double_certificate) {
                            if (operationType.equals("5")) {
                                ZAApplyHelper.ApplySupplementDoubleCertificate(context,password,false,true,effectiveTimeDataInfo);
                            } else {
                                ZAApplyHelper.ApplyDoubleCertificate(context,password,false,effectiveTimeDataInfo);
                            }
                        } else {
                            if (operationType.equals("5")) {
                                ZAApplyHelper.ApplySupplement(context,password,true,effectiveTimeDataInfo);
                            } else {
                                ZAApplyHelper.ApplyPersonalCA(context,password,effectiveTimeDataInfo);
                            }
                        }
                    }
                }else {
                    NetworkRequestUtil.returnResults(1,TextUtils.isEmpty(starInfo.getMsg()) ? "SDK初始化失败" : starInfo.getMsg());
                }
            } else if (starInfo.getCode() != 200) {
                NetworkRequestUtil.returnResults(1,TextUtils.isEmpty(starInfo.getMsg()) ? "SDK初始化失败" : starInfo.getMsg());
            } else {
                automatic = false;
                first = true;
                initParameter();
                initGDCA();
            }
        }

        @Override
        public void onSwitchCertificate(String code) {
            // Same choice as the CFCA switch callback, with ZAApplyHelper as the target of every
            // delay request.
            if (double_certificate) {
                if(operationType.equals("4")){
                    ZAApplyHelper.DoubleDelay(context,password,true,effectiveTimeDataInfo);
                    delayCert ++;
                    visit ++ ;
                } else if(cut == 1){
                    if(!TextUtils.isEmpty(code)){
                        ZAApplyHelper.DoubleDelay(context,password,false,effectiveTimeDataInfo);
                    }
                } else {
                    if( !TextUtils.isEmpty(code)){
                        ZAApplyHelper.DoubleDelay(context,password,true,effectiveTimeDataInfo);
                    }
                }
            } else {
                if (certificateType.equals("1")) {
                    if (!TextUtils.isEmpty(code)) {
                        ZAApplyHelper.PersonalCADelay(context, password, effectiveTimeDataInfo);
                    }
                } else {
                    if (!TextUtils.isEmpty(code)) {
                        ZAApplyHelper.CorporateCADelay(context, password, effectiveTimeDataInfo);
                    }
                }
            }
        }

        @Override
        public void onApply(GetCrtInfo crtInfo) {
            Gson gson = new Gson();
            LogUtils.getInstance().i("httpResult","onGDCAApply=" + gson.toJson(crtInfo));
            // The ZA reply carries the serial in its sign-cert serial field, which is stored under
            // GDCApersonalCASN and sent in the record.
            if(crtInfo.getCode() == 200){
                //申请个人证书成功
                SPUtils.put(context, "GDCApersonalCA", true);
                String signCertificate = crtInfo.getData().getSignCertificate();
                SPUtils.put(context, "GDCAComonName", ComonName);
                String startDate = CertParseUtil.StartDate(signCertificate);
                String endDate = CertParseUtil.EndDate(signCertificate);
                String name = userName;
                String SerialNumber = crtInfo.getData().getSignCertSerial();
                String accpetCode = crtInfo.getData().getAcceptCode();
                SPUtils.put(context, "GDCApersonalCASN", SerialNumber);
                EventBus.getDefault().post(new MessageEvent("成功"), "personalCA");
                NetworkRequestUtil.requestRecord(context, SPUtils.get(context, "userId", "").toString(), SerialNumber, "1", ComonName, name, startDate, endDate, "0", accpetCode, images,operationType,CaOrg,returnRcordCallback);
                // The counters are raised before the helper restarts, so the restarted onStar sees
                // delayCert of 2. For example, operationType "5", operationTypeTwo "3" then
                // requests the supplement with true and false instead of false and true.
                frequency ++;
                delayCert ++ ;
                reApply ++;
                // In double mode the ZA helper is restarted after the first certificate, and
                // onStar, with first already true, issues the second request; next is set first
                // when the second operation is "5".
                if(double_certificate){
                    if(operationTypeTwo.equals("5")){
                        next = true ;
                    }
                    ZAApplyHelper.start(context);
                }
            } else {
                //广东CA申请证书失败
                if (SPUtils.get(context, "modify", "").equals("1")) {
                    uploadDownCertFailRecord("6");
                } else {
                    uploadDownCertFailRecord("1");
                }
                NetworkRequestUtil.returnResults(1, "【" + crtInfo.getCode() + "】证书申请失败");
            }
        }

        @Override
        public void onDelay(GetCrtInfo crtInfo) {
            Gson gson = new Gson();
            LogUtils.getInstance().i("httpResult","onGDCADelay=" + gson.toJson(crtInfo));
            if(crtInfo.getCode() == 200){
                SPUtils.put(context, "GDCApersonalCA", true);
                String signCertificate = crtInfo.getData().getSignCertificate();
                SPUtils.put(context, "GDCAComonName", ComonName);
                String startDate = CertParseUtil.StartDate(signCertificate);
                String endDate = CertParseUtil.EndDate(signCertificate);
                String name = userName;
                String SerialNumber = crtInfo.getData().getSignCertSerial();
                String accpetCode = crtInfo.getData().getAcceptCode();
                SPUtils.put(context, "GDCApersonalCASN", SerialNumber);
                // A successful ZA delay restarts the helper in double mode and raises cut, so the
                // following switch requests DoubleDelay with true.
                if(double_certificate){
                    ZAApplyHelper.start(context);
                    if(operationTypeTwo.equals("5")){
                        next = true ;
                    }
                }
                NetworkRequestUtil.requestRecord(context, SPUtils.get(context, "userId", "").toString(), SerialNumber, "1", ComonName, name, startDate, endDate, "0", accpetCode, images,operationType,CaOrg,returnRcordCallback);
                EventBus.getDefault().post(new MessageEvent("成功"), "personalCA");
                delayCert ++;
                frequency ++ ;
                reApply ++;
                cut++ ;
            } else {
                // The type "5" delay failure clears the ZA flag and serial and requests server
                // delete type 3 after 200 ms, without posting finish, unlike the CFCA path.
                if(operationType.equals("5")){
                    uploadDownCertFailRecord(operationType);
                    delete = true ;
                    SPUtils.put(context, "GDCApersonalCA", false);
                    SPUtils.put(context, "GDCApersonalCASN", "");
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NetworkRequestUtil.requestDeleteCertificate(context, SPUtils.get(context, "userId", "").toString(), 3);
                        }
                    }, 200);
                } else {
                    ZAApplyHelper.RestPin(SPUtils.get(context, "GDCApersonalCAname", "").toString(), password);
                    uploadDownCertFailRecord(operationType);
                    LogUtils.getInstance().i(TAG, "个人延期" + crtInfo.getMsg());
                    NetworkRequestUtil.returnResults(1, "【" + crtInfo.getCode() + "】证书延期失败");
                }
            }
        }

        @Override
        public void onRecoveryCert(GetCrtInfo crtInfo) {
            Gson gson = new Gson();
            LogUtils.getInstance().i("httpResult","onGDCARecoveryCert=" + gson.toJson(crtInfo));
            if(crtInfo.getCode() == 200){
                SPUtils.put(context, "GDCApersonalCA", true);
                String signCertificate = crtInfo.getData().getSignCertificate();
                SPUtils.put(context, "GDCAComonName", ComonName);
                String startDate = CertParseUtil.StartDate(signCertificate);
                String endDate = CertParseUtil.EndDate(signCertificate);
                String name = userName;
                String SerialNumber = crtInfo.getData().getSignCertSerial();
                String accpetCode = crtInfo.getData().getAcceptCode();
                SPUtils.put(context, "GDCApersonalCASN", SerialNumber);
                // In double mode both branches restart the helper for the second certificate. In
                // single mode only type "5" restarts it, with delayCert reset to 1; other types
                // raise delayCert and send a record.
                if(double_certificate){
                    if (operationType.equals("5")) {
                        ZAApplyHelper.start(context);
                        delayCert = 1;
                    } else {
                        SPUtils.put(context, "GDCApersonalCA", true);
                        ZAApplyHelper.start(context);
                        delayCert++;
                    }
                } else {
                    if (operationType.equals("5")) {
                        ZAApplyHelper.start(context);
                        delayCert = 1;
                    } else {
                        SPUtils.put(context, "GDCApersonalCA", true);
                        delayCert++;
                    }
                }
                EventBus.getDefault().post(new MessageEvent("成功"), "personalCA");
                if (!operationType.equals("5")) {
                    NetworkRequestUtil.requestRecord(context, SPUtils.get(context, "userId", "").toString(), SerialNumber, "1", ComonName, name, startDate, endDate, "0", accpetCode, images,operationType,CaOrg,returnRcordCallback);
                }
                frequency++;
                reApply++;
            } else {
                delete = true;
                uploadDownCertFailRecord(operationType);
                NetworkRequestUtil.requestDeleteCertificate(context, SPUtils.get(context, "userId", "").toString(), 3);
            }
        }
    };

    /*
     * 证书业务回调
     */
    private static ZAFunctionCallback zaFunctionCallback = new ZAFunctionCallback() {
        @Override
        public void Request(final String data) {
            // A null payload is forwarded as an empty string with result code 0.
            NetworkRequestUtil.returnResults(0,data == null ? "":data);
        }

        @Override
        public void Delete(final String code) {
            // deleteKey is cleared before the code is checked, so a failed delete still leaves it
            // false; only code "200" clears the ZA personal flag and serial, posts finish and
            // resets frequency.
            SPUtils.put(context,"deleteKey",false);
            if(code.equals("200")){
                LogUtils.getInstance().i("httpResult", "个人删除证书成功");
                SPUtils.put(context, "GDCApersonalCA", false);
                SPUtils.put(context, "GDCApersonalCASN", "");
                EventBus.getDefault().post(new MessageEvent("finish"), "finish");
                frequency = 1;
            }
        }

        @Override
        public void SM2CipherRequest(SM2Cipher sm2Cipher) {

        }

        @Override
        public void ResponseFaied(final String msg) {
            NetworkRequestUtil.returnResults(1,msg == null ? "":msg);
        }
    };

    /*
     * 证书业务回调
     */
    private static CFCAFunctionCallback cfcaFunctionCallback = new CFCAFunctionCallback() {
        @Override
        public void CFCARequest(String s) {
            NetworkRequestUtil.returnResults(0, s == null ? "" : s);
        }

        @Override
        public void CFCASM2CipherRequest(SM2Cipher sm2Cipher) {

        }

        @Override
        public void CFCAResponseFaied(String s) {
            NetworkRequestUtil.returnResults(1, s == null ? "" : s);

        }

        @Override
        public void CFCADelete(String code) {
            // CFCA and FM certificates are both deleted here; a successful reply clears the flag
            // and serial of each one no longer held.
            SPUtils.put(context, "deleteKey", false);
            if (code.equals("200")) {
                LogUtils.getInstance().i("httpResult", "个人删除证书成功");
                // A certificate counts as gone when the helper returns null for its stored name;
                // only then are its flag and serial cleared, so one that still exists keeps its
                // stored values.
                if (CFCAApplyHelper.getCertificate(SPUtils.get(context, "personalCAname", "").toString()) == null) {
                    SPUtils.put(context, "personalCA", false);
                    SPUtils.put(context, "personalCASN", "");
                }
                if (CFCAApplyHelper.getCertificate(SPUtils.get(context, "FMpersonalCAname", "").toString()) == null) {
                    SPUtils.put(context, "FMpersonalCA", false);
                    SPUtils.put(context, "FMpersonalCASN", "");
                }
                EventBus.getDefault().post(new MessageEvent("finish"), "finish");
                frequency = 1;
            }
        }
    };

    /**
     * Receives the replies of NetworkRequestUtil calls: setRcord gets the result of a record
     * upload, and setDownLoadMobileCert gets a certificate to import into the helper's store.
     */
    public interface ReturnRcordCallback {
        void setRcord(RecordInfo info);
        void setDownLoadMobileCert(MobileCertDataInfo certInfo);
    }

    public static DownCertificateUtils.ReturnRcordCallback returnRcordCallback = new DownCertificateUtils.ReturnRcordCallback() {
        @Override
        public void setRcord(RecordInfo info) {
            // Head code "0000" is success, and "0302" clears the login state and returns code 2.
            // Any other code returns 1 and clears the stored flag for the current head operation's
            // caId.
            if (info.getHead().getCode().equals("0000")) {
                //操作成功
                if (!invalid) {
                    if (double_certificate) {
                        // In double mode the first successful record only raises visit, and the
                        // second finishes the flow. For example, visit 1 becomes 2 with nothing
                        // else happening, and the next record then runs activation or the finish
                        // steps. The queue is not advanced on this path.
                        if (visit > 1) {
                            // Activation is requested when isact is "1" or the white-list state is
                            // set, passing the stored wid for actType "2" and "1" otherwise;
                            // otherwise the flow reports 0 and marks the agreement and
                            // authorization as done.
                            if (SPUtils.get(context, "isact", "").toString().equals("1") || SPUtils.get(context, "whiteListState", false).equals(true)) {
                                if (SPUtils.get(context, "actType", "").toString().equals("2")) {
                                    NetworkRequestUtil.requstAuthorizationActivation(context, SPUtils.get(context, "userId", "").toString(), SPUtils.get(context, "wid", "").toString());
                                } else {
                                    NetworkRequestUtil.requstAuthorizationActivation(context, SPUtils.get(context, "userId", "").toString(), "1");
                                }
                            } else {
                                NetworkRequestUtil.returnResults(context, 0);
                                SPUtils.put(context, "agree", true);
                                SPUtils.put(context, "authorize", true);
                                SPUtils.put(context, "isTip", false);
                                EventBus.getDefault().post(new MessageEvent("finish"), "finish");
                            }
                        } else {
                            visit++;
                        }
                    } else {
                        // In single mode every successful record moves on to the next queued
                        // operation, or to activation when none remain.
                        deleteFirstDataAndToNest();
                    }
                }
            } else if (info.getHead().getCode().equals("0302")) {
                //登录失效
                UnTokenTOLogin(context);
                NetworkRequestUtil.returnResults(context, 2);
            } else {
                //操作失败
                NetworkRequestUtil.returnResults(context, 1);
                // The head has not been removed on this failure path, so its caId still names the
                // helper whose personal flag must be cleared; corporate failures clear only the
                // corporateCA flag and serial.
                String caId = effectiveTimeDataInfo.getOperation().get(0).getCaId();
                if (info.getCertificateType().equals("1")) {
                    if (TextUtils.equals(caId, "1")) {
                        SPUtils.put(context, "GDCApersonalCA", false);
                        SPUtils.put(context, "GDCApersonalCASN", "");
                    }else if (TextUtils.equals(caId, "2")) {
                        SPUtils.put(context, "personalCA", false);
                        SPUtils.put(context, "personalCASN", "");
                    }else if (TextUtils.equals(caId, "5")){
                        SPUtils.put(context, "FMpersonalCA", false);
                        SPUtils.put(context, "FMpersonalCASN", "");
                    }
                } else {
                    SPUtils.put(context, "corporateCA", false);
                    SPUtils.put(context, "corporateCASN", "");
                }
                EventBus.getDefault().post(new MessageEvent("finish"), "finish");
            }
        }

        @Override
        public void setDownLoadMobileCert(MobileCertDataInfo certInfo) {
            // The certificate is imported under the cn, or the holder name for type "1", with the
            // flow password; operationBean must already have been set by initFMCA.
            String certificate = certInfo.getCer();
            String name = operationBean.getCn();
            if(TextUtils.equals(operationBean.getOperationType(),"1")){
                name = operationBean.getName();
            }
            CFCAApplyHelper.ZAYK_ImportCert(name,password,certificate);
        }
    };

    /**
     * Drops the finished head and continues with the stored context and password. For example,
     * with three operations the third removal leaves size 0 and authorizationActivation runs
     * instead of another download.
     */
    private static void deleteFirstDataAndToNest(){
        effectiveTimeDataInfo.getOperation().remove(0);
        if(effectiveTimeDataInfo.getOperation().size() == 0){
            authorizationActivation() ;
        } else {
            downMultipleCertifcate(context,password,effectiveTimeDataInfo);
        }
    }

    /**
     * Ends the flow the same way as the final branch of setRcord, using the stored isact,
     * whiteListState, actType, wid and userId values.
     */
    private static void authorizationActivation() {
        //全部证书处理完成后，结束流程或请求授权激活
        if (SPUtils.get(context, "isact", "").toString().equals("1") || SPUtils.get(context, "whiteListState", false).equals(true)) {
            if (SPUtils.get(context, "actType", "").toString().equals("2")) {
                NetworkRequestUtil.requstAuthorizationActivation(context, SPUtils.get(context, "userId", "").toString(), SPUtils.get(context, "wid", "").toString());
            } else {
                NetworkRequestUtil.requstAuthorizationActivation(context, SPUtils.get(context, "userId", "").toString(), "1");
            }
        } else {
            NetworkRequestUtil.returnResults(context, 0);
            SPUtils.put(context, "agree", true);
            SPUtils.put(context, "authorize", true);
            SPUtils.put(context, "isTip", false);
            EventBus.getDefault().post(new MessageEvent("finish"), "finish");
        }
    }

    /**
     * 登录失效时清除本地登录状态
     */
    public static void UnTokenTOLogin(Context context) {
        // Clears the login, tip, activation, token and auth-status keys, while isAgreeAgreement is
        // written as true.
        SPUtils.put(context, "login", false);
        SPUtils.put(context, "isTip", false);
        SPUtils.put(context, "isAgreeAgreement", true);
        SPUtils.put(context, "isact", "");
        SPUtils.put(context, "unToken", "");
        SPUtils.put(context, "authStatus", "");
    }

    /**
     * 删除证书
     */
    public static void deleteCertificate(Context context) {
        // Both function callbacks are registered first because the helpers report deletions
        // through CFCADelete and Delete. A false deleteKey checks each serial with the server
        // before deleting, while true deletes every stored certificate by name directly.
        DownCertificateUtils.setContext(context.getApplicationContext());
        CFCAApplyHelper.setOnFunctionClickListener(cfcaFunctionCallback);
        ZAApplyHelper.setOnFunctionClickListener(zaFunctionCallback);
        SPUtils.put(context, "DeleteLegal", true);
        if(SPUtils.get(context,"deleteKey",false).equals(false)){
            initDelete() ;
        }else {
            initDeleteCF() ;
        }

    }

    /**
     * For a reply with code 0, every operation whose exist field is "0" deletes each local
     * certificate whose stored serial equals its sn; one sn can match more than one prefix. Any
     * other code deletes nothing.
     */
    private static ReturnCallback deleteReturnCallback = new ReturnCallback() {
        @Override
        public void setReturnCallback(final String jsonString) {
            Gson gson = new Gson();
            ReturnResultsInfo info = gson.fromJson(jsonString, ReturnResultsInfo.class);
            if(info.getCode() == 0){
                String json = info.getData();
                DeleteDataInfo dataInfo = gson.fromJson(json, DeleteDataInfo.class);
                if (dataInfo.getOperation() != null && dataInfo.getOperation().size() > 0) {
                    for (int i = 0; i < dataInfo.getOperation().size(); i++) {
                        DeleteDataInfo.OperationBean operationBean = dataInfo.getOperation().get(i);
                        if(operationBean.getExist().equals("0")){
                            if ((TextUtils.equals(operationBean.getSn(), SPUtils.get(context, "personalCASN", "").toString()))) {
                                CFCAApplyHelper.Delete(SPUtils.get(context, "personalCAname", "").toString());
                            }
                            if ((TextUtils.equals(operationBean.getSn(), SPUtils.get(context, "GDCApersonalCASN", "").toString()))) {
                                ZAApplyHelper.Delete(SPUtils.get(context, "GDCApersonalCAname", "").toString());
                            }
                            if ((TextUtils.equals(operationBean.getSn(), SPUtils.get(context, "FMpersonalCASN", "").toString()))) {
                                CFCAApplyHelper.Delete(SPUtils.get(context, "FMpersonalCAname", "").toString());
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * 初始化删除证书
     */
    private static void initDelete() {
        // The three server checks are spaced at 0, 300 and 600 ms and run only for flags that are
        // set; deleteKey is written false at once, before the delayed checks run.
        if (SPUtils.get(context, "personalCA", false).equals(true)) {
            NetworkRequestUtil.requestDelete(context, SPUtils.get(context, "personalCASN", "").toString(), deleteReturnCallback);
        }
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (SPUtils.get(context, "GDCApersonalCA", false).equals(true)) {
                    NetworkRequestUtil.requestDelete(context, SPUtils.get(context, "GDCApersonalCASN", "").toString(), deleteReturnCallback);
                }
            }
        }, 300);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (SPUtils.get(context, "FMpersonalCA", false).equals(true)) {
                    NetworkRequestUtil.requestDelete(context, SPUtils.get(context, "FMpersonalCASN", "").toString(), deleteReturnCallback);
                }
            }
        }, 600);
        SPUtils.put(context,"deleteKey",false);
    }

    /**
     * 初始化删除证书
     */
    private static void initDeleteCF() {
        // Runs only when at least one of the three personal flags is set, then deletes by stored
        // name at 0, 300 and 600 ms, skipping any prefix whose stored name is empty.
        if (SPUtils.get(context, "personalCA", false).equals(true) || SPUtils.get(context, "GDCApersonalCA", false).equals(true) || SPUtils.get(context, "FMpersonalCA", false).equals(true)) {
            if (!TextUtils.isEmpty(SPUtils.get(context, "personalCAname", "").toString())) {
                CFCAApplyHelper.Delete(SPUtils.get(context, "personalCAname", "").toString());
            }
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!TextUtils.isEmpty(SPUtils.get(context, "GDCApersonalCAname", "").toString())) {
                        ZAApplyHelper.Delete(SPUtils.get(context, "GDCApersonalCAname", "").toString());
                    }
                }
            }, 300);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!TextUtils.isEmpty(SPUtils.get(context, "FMpersonalCAname", "").toString())) {
                        CFCAApplyHelper.Delete(SPUtils.get(context, "FMpersonalCAname", "").toString());
                    }
                }
            }, 600);
        }
    }

}
