/*
 * Read-only data from the login reply, parsed from the body string of a BaseResponseInfo. Without
 * setters or constructor arguments, its fields are filled only by reflection-based JSON
 * deserialization that matches keys to field names. Any missing key leaves its getter returning
 * null.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：登录应答数据
 * </Pre>
 */
public class LoginTokenInfo {
    private String userId;
    private String token;
    private String name;
    private String mobilePhone;
    private String idType;
    private String idCard;
    private String type;
    private String companyName;
    private String companyCode;
    private String ceo;
    private String ceoIdno;
    private String email;
    private String manageName;
    private String cid;
    private String acceptStatus;
    private String authStatus;
    private String wid;
    /**
     * Times stay as raw strings; no parsing or time zone is applied here.
     */
    private String beginTime;
    /**
     * endtime has a lower-case t while beginTime is camel-case; each matches its JSON key exactly,
     * so neither can be renamed on its own.
     */
    private String endtime;
    /**
     * Status values are text, so compare them with equals and allow for null.
     */
    private String isAct;
    private String actType;
    /**
     * This is spelled as the JSON key, so correcting the spelling would break the mapping.
     */
    private String certAllStauts;
    private String certMessage;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getType() {
        return type;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCeo() {
        return ceo;
    }

    public String getCeoIdno() {
        return ceoIdno;
    }

    public String getEmail() {
        return email;
    }

    public String getManageName() {
        return manageName;
    }

    public String getCid() {
        return cid;
    }

    public String getAcceptStatus() {
        return acceptStatus;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getWid() {
        return wid;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getIsAct() {
        return isAct;
    }

    public String getActType() {
        return actType;
    }

    public String getCertAllStauts() {
        return certAllStauts;
    }

    public String getCertMessage() {
        return certMessage;
    }
}
