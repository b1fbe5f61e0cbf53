/*
 * Read-only holder for the data returned by token verification, parsed from the body string of a
 * BaseResponseInfo reply. It has no setters and no constructor arguments, so every field is filled
 * by reflection-based JSON deserialization, which maps each key to the field of the same name. Any
 * key missing from the JSON leaves its field null, and its getter then returns null.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：校验token应答数据
 * </Pre>
 */
public class AppTokenDataInfo {
    private String userId;
    private String name;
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
    private String acceptMsg;
    private String msgAlert;
    private String existCert;
    private String authStatus;
    /**
     * The JSON key is matched by this exact spelling, so renaming the field to correct it would
     * leave it always null unless the server's key changes too.
     */
    private String certAllStauts;
    private String review;
    /**
     * Flags like this one are kept as strings rather than booleans, so callers compare their text
     * with equals and must allow for null.
     */
    private String isBlock;
    private String isFirst;
    private String audit;
    private String isAct;
    private String wid;
    private String actType;
    private String modify;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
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

    public String getAcceptMsg() {
        return acceptMsg;
    }

    public String getMsgAlert() {
        return msgAlert;
    }

    public String getExistCert() {
        return existCert;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getCertAllStauts() {
        return certAllStauts;
    }

    public String getReview() {
        return review;
    }

    public String getIsBlock() {
        return isBlock;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public String getAudit() {
        return audit;
    }

    public String getIsAct() {
        return isAct;
    }

    public String getWid() {
        return wid;
    }

    public String getActType() {
        return actType;
    }

    public String getModify() {
        return modify;
    }
}
