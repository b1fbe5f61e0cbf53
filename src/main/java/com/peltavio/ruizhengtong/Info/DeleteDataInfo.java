/*
 * Server-side existence check for certificates: one OperationBean per serial number with an exist
 * flag, both kept as strings.
 */
package com.peltavio.ruizhengtong.Info;

import java.util.List;

/**
 * <Pre>
 * 描述：服务端证书存在情况
 * </Pre>
 */
public class DeleteDataInfo {
    private List<OperationBean> operation;

    public List<OperationBean> getOperation() {
        return operation;
    }

    public static class OperationBean {
        private String sn;
        /**
         * This is text, not a boolean, so compare it with equals.
         */
        private String exist;

        public String getSn() {
            return sn;
        }

        public String getExist() {
            return exist;
        }
    }
}
