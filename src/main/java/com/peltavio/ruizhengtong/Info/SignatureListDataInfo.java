package com.peltavio.ruizhengtong.Info;

import java.util.List;

/**
 * <Pre>
 * 描述：印章列表
 * </Pre>
 */
public class SignatureListDataInfo {
    private List<SignBean> signList;

    public List<SignBean> getSignList() {
        return signList;
    }

    public static class SignBean {
        private String signId;
        private String signName;
        private String signImage;
        private String keySn;

        public String getSignId() {
            return signId;
        }

        public String getSignName() {
            return signName;
        }

        public String getSignImage() {
            return signImage;
        }

        public String getKeySn() {
            return keySn;
        }
    }
}
