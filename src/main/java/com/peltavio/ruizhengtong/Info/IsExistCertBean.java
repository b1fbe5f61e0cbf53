/*
 * Certificate-existence data holding the isExist, keySn and caOrg strings; it has no getters.
 */
package com.peltavio.ruizhengtong.Info;

/**
 * <Pre>
 * 描述：用户是否存在证书
 * </Pre>
 */
public class IsExistCertBean {
    private String isExist;
    private String keySn;
    private String caOrg;
}
