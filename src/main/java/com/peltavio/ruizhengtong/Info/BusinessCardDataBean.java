/*
 * Certificate list parsed from a reply body, as a list of CaBean entries with names, serials and
 * validity times as strings; the list is null if its key is absent.
 */
package com.peltavio.ruizhengtong.Info;

import java.util.List;

/**
 * <Pre>
 * 描述：证书列表
 * </Pre>
 */
public class BusinessCardDataBean {
    private List<CaBean> ca;

    public List<CaBean> getCa() {
        return ca;
    }

    public static class CaBean {
        private String type;
        private String catype;
        private String cn;
        private String sn;
        private String startTime;
        private String endTime;

        public String getType() {
            return type;
        }

        public String getCatype() {
            return catype;
        }
    }
}
