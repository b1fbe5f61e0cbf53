/*
 * Holds a list of sign-token records, each a plain bag of string fields with getters and setters
 * and no checks, so any field may be null. The outer class only wraps the list. The nested
 * record's toString prints every field, including the token, between single quotes.
 */
package com.peltavio.ruizhengtong.Info;

import java.util.ArrayList;

/**
 * <Pre>
 * 描述：token信息内容
 * </Pre>
 */
public class SignTokenDataInfo {
    /**
     * Stays null until the setter runs; the setter keeps the caller's list reference and the
     * getter returns that same list, so changes made through either side are shared.
     */
    private ArrayList<SignData> signInfo;

    public ArrayList<SignData> getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(ArrayList<SignData> signInfo) {
        this.signInfo = signInfo;
    }

    //SignData为Token信息内容
    public static class SignData {
        /**
         * All eight values are kept as strings; nothing here parses or checks the status, token,
         * key serial or certificate text.
         */
        private String sdId;
        private String aid;
        private String transId;
        private String dealData;
        private String keySn;
        private String token;
        private String status;
        private String mobileCert;


        public String getSdId() {
            return sdId;
        }

        public void setSdId(String sdId) {
            this.sdId = sdId;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getTransId() {
            return transId;
        }

        public void setTransId(String transId) {
            this.transId = transId;
        }

        public String getDealData() {
            return dealData;
        }

        public void setDealData(String dealData) {
            this.dealData = dealData;
        }

        public String getKeySn() {
            return keySn;
        }

        public void setKeySn(String keySn) {
            this.keySn = keySn;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMobileCert() {
            return mobileCert;
        }

        public void setMobileCert(String mobileCert) {
            this.mobileCert = mobileCert;
        }

        @Override
        public String toString() {
            // String concatenation prints an unset field as the text null instead of failing, so
            // this is usable on partly filled records.
            return "SignData{" +
                    "sdId='" + sdId + '\'' +
                    ", aid='" + aid + '\'' +
                    ", transId='" + transId + '\'' +
                    ", dealData='" + dealData + '\'' +
                    ", keySn='" + keySn + '\'' +
                    ", token='" + token + '\'' +
                    ", status='" + status + '\'' +
                    ", mobileCert='" + mobileCert + '\'' +
                    '}';
        }
    }
}
