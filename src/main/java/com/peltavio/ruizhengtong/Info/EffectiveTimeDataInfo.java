/*
 * List of CA operations parsed from the certificate-download reply. Each OperationBean names the
 * CA, the certificate type, the operation type and the holder.
 */
package com.peltavio.ruizhengtong.Info;

import java.util.List;

/**
 * <Pre>
 * 描述：证书下载操作列表（每项一个CA操作）
 * </Pre>
 */
public class EffectiveTimeDataInfo {
    private List<OperationBean> operation;

    public List<OperationBean> getOperation() {
        return operation;
    }

    /**
     * CFCAApplyHelper hands this to CertStore.op, P10_detached and AlterCert as the description of
     * one certificate operation.
     */
    public static class OperationBean {
        private String caId;
        private String certificateType;
        private String operationType;
        private String name;
        private String cn;
        private String idCard;
        private String serialNumber;

        public String getCaId() {
            return caId;
        }

        public String getCertificateType() {
            return certificateType;
        }

        public String getOperationType() {
            return operationType;
        }

        public String getName() {
            return name;
        }

        public String getCn() {
            return cn;
        }

        public String getIdCard() {
            return idCard;
        }

        /**
         * serialNumber has a setter but no getter, so it is written here and read back only by
         * serialization.
         */
        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }
    }
}
